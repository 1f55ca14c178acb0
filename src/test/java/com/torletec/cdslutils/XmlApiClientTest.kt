/*
 * Tests XmlApiClient.sendXmlRequest against a MockWebServer on the loopback address. An object is
 * posted as application/xml and the reply is parsed into the given class. Error elements,
 * unreadable replies, HTTP failures and objects that cannot be written give null. Each failure
 * also logs a report under the "XmlApiClient" tag. send makes the call on a worker thread and then
 * idles the main looper, since the reports only appear after that.
 */
package com.torletec.cdslutils

import android.os.Looper
import com.torletec.rdlibrary.PidOptions
import com.torletec.rdlibrary.response.RdServiceInfo
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.simpleframework.xml.core.Persister
import java.net.InetAddress

/** XmlApiClient.sendXmlRequest against an XML server on this machine. */
@RunWith(RobolectricTestRunner::class)
class XmlApiClientTest {

    private val server = MockWebServer()

    @Before
    fun start() = server.start(InetAddress.getByName("127.0.0.1"), 0)

    @After
    fun stop() = server.shutdown()

    /** Sends [body] as the flows do, from a worker thread, and idles the main looper for the reports. */
    private fun send(body: Any, isUniqueTrack: Boolean = true): Any? {
        val client = XmlApiClient.getInstance()
        var answer: Any? = null
        // join() waits for the thread, so answer holds the call's result when it is read.
        Thread { answer = client.sendXmlRequest(RuntimeEnvironment.getApplication(), server.url("/esign").toString(), body, "TXN-1", RdServiceInfo::class.java, isUniqueTrack) }
            .apply { start(); join() }
        shadowOf(Looper.getMainLooper()).idle()
        return answer
    }

    /**
     * ShadowLog holds what was logged under the tag, giving the reports in the order they were
     * written.
     */
    private fun reports() = ShadowLog.getLogsForTag("XmlApiClient").map { it.msg }

    @Test
    fun anObjectGoesOutAsXmlAndTheAnswerComesBackAsTheGivenClass() {
        server.enqueue(MockResponse().setBody("<RDService status=\"READY\" info=\"ok\"><Interface id=\"CAPTURE\" path=\"p\"/></RDService>"))
        // Sets values that can be checked in the parsed request body.
        val request = PidOptions().apply { env = "PP"; opts.fCount = "1" }

        val answer = send(request) as RdServiceInfo

        // The reply's attributes and nested Interface element are mapped onto RdServiceInfo.
        assertEquals(listOf("READY", "CAPTURE"), listOf(answer.status, answer.interfaces[0].id))
        val posted = server.takeRequest()
        assertEquals("POST", posted.method)
        assertEquals("application/xml", posted.getHeader("Content-Type"))
        // Reads the posted body back with simple-xml, so the check holds whatever formatting the
        // client used.
        val sent = Persister().read(PidOptions::class.java, posted.body.readUtf8())
        assertEquals(listOf("PP", "1"), listOf(sent.env, sent.opts.fCount))
        // A successful call writes no report.
        assertEquals(emptyList<String>(), reports())
    }

    @Test
    fun errorsAreReportedOnTheUiThreadAndGiveNull() {
        server.enqueue(MockResponse().setBody("<Error>Session expired</Error>"))
        assertNull(send("<Req/>", isUniqueTrack = false))
        server.enqueue(MockResponse().setBody("Service unavailable"))
        assertNull(send("<Req/>", isUniqueTrack = false))
        server.enqueue(MockResponse().setResponseCode(500))
        assertNull(send("<Req/>", isUniqueTrack = false))
        // An object that simple-xml can't write: nothing is sent.
        assertNull(send(Any()))

        // The reports follow the order of the four calls. An HTTP 500 gives "Unable to reach the
        // server", while a plain-text body gives XML002.
        assertEquals(
            listOf(
                "txn TXN-1: Error Session expired",
                "txn TXN-1: XML002 Unable to read the response XML",
                "txn TXN-1: Error Unable to reach the server",
                "txn TXN-1: XML001 Unable to write the request XML",
            ),
            reports(),
        )
        // Only three requests arrive: the object that cannot be written never reaches the server.
        assertEquals(3, server.requestCount)
    }
}
