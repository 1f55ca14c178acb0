/*
 * Drives the DBS eSign flow screen by screen. ESignActivity starts BiometricActivity, which starts
 * DBSFingerprintCaptureActivity, which starts ECSBioCaptureActivity. That activity asks an RD
 * service activity registered in the package manager. Robolectric records started activities but
 * does not run them, so each step builds the next activity from the captured intent. Results are
 * then relayed back with receiveResult, innermost first. An EsignServerStub answers the network
 * steps, found through the "torletec.esign.url" system property. Further tests cover Aadhaar
 * validation, cancel and back, escaping in error XML, and the web flow.
 */
package com.torletec.dbsekycapi

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.DialogInterface
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.os.Looper
import android.webkit.PermissionRequest
import android.webkit.WebResourceRequest
import android.widget.CheckBox
import android.widget.TextView
import com.torletec.rdlibrary.ECSBioCaptureActivity
import com.torletec.stub.server.EsignServerStub
import com.torletec.webclient.EsignParams
import example.rdservice.RdServiceActivity
import java.net.InetAddress
import javax.xml.parsers.DocumentBuilderFactory
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** The DBS eSign flow, ESignActivity to the RD stand-in and back, against the eSign server stand-in. */
@RunWith(RobolectricTestRunner::class)
class DbsEsignFlowTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set anew before each test and stopped after it, so no test sees another's transactions.
     */
    private lateinit var server: EsignServerStub

    @Before
    fun startServer() {
        server = EsignServerStub().start()
        // The flow reads the server address from this property, so it must be set before any
        // activity is built.
        System.setProperty("torletec.esign.url", server.url)
    }

    @After
    fun stopServer() {
        server.stop()
        // Cleared so that a later test class does not pick up a stopped server's address.
        System.clearProperty("torletec.esign.url")
    }

    /**
     * The AuthMode attribute chooses the path: "2" leads to the biometric screens and "1" to the
     * web page, as the tests show.
     */
    private fun request(authMode: String) =
        "<Esign ver=\"2.1\" ts=\"2026-12-16T10:30:00\" txn=\"ASP-TXN-1\" aspId=\"ASP01\" AuthMode=\"$authMode\">" +
            "<Docs><InputHash id=\"1\" hashAlgorithm=\"SHA256\">9f86d081884c7d65</InputHash></Docs></Esign>"

    private fun params(xml: String) = EsignParams().apply { xmlData = xml; sessionData = "UAT" }

    /** Runs the main looper until [done] holds (the flow's network steps answer from their threads). */
    private fun await(what: String, done: () -> Boolean) {
        // Unlike a silent wait, this throws with the step's name, so a stalled step fails at once
        // with a clear message.
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * nextStartedActivityForResult removes the intent from the shadow's queue, so each call
     * returns the next screen started.
     */
    private fun startedFrom(activity: Activity): Intent {
        var started: Intent? = null
        await("a started screen") { started = shadowOf(activity).nextStartedActivityForResult?.intent; started != null }
        return started!!
    }

    /** Hands [child]'s result to [parent] for [request], as the system does when the child finishes. */
    private fun relay(parent: Activity, request: Intent, child: Activity) =
        shadowOf(parent).receiveResult(request, shadowOf(child).resultCode, shadowOf(child).resultIntent)

    /**
     * The screen is only created. Setting the text runs the validation that updates errorView and
     * the proceed button.
     */
    private fun biometricScreen(aadhaar: String): BiometricActivity {
        val intent = Intent(app, BiometricActivity::class.java).putExtra("API_PARAMS", params(request("2")))
            .putExtra("ASP_TXN", "ASP-TXN-1").putExtra("AUTH_MODE", "2")
        val screen = Robolectric.buildActivity(BiometricActivity::class.java, intent).create().get()
        screen.aadhaarInput.setText(aadhaar)
        return screen
    }

    @Test
    fun aValidAadhaarConsentAndTheRdPidDataEndWithTheServersEsignResponse() {
        val component = ComponentName("com.example.rd.fingerprint", RdServiceActivity::class.java.name)
        shadowOf(app.packageManager).addActivityIfNotPresent(component)
        // An implicit activity intent resolves only if the filter has CATEGORY_DEFAULT, so the
        // category is added along with the action.
        shadowOf(app.packageManager).addIntentFilterForActivity(component,
            IntentFilter("in.gov.uidai.rdservice.fp.CAPTURE").apply { addCategory(Intent.CATEGORY_DEFAULT) })

        val esign = Robolectric.buildActivity(ESignActivity::class.java,
            Intent(app, ESignActivity::class.java).putExtra("API_PARAMS", params(request("2")))).create().get()
        val toBiometric = startedFrom(esign)
        assertEquals(BiometricActivity::class.java.name, toBiometric.component!!.className)
        assertEquals("2", toBiometric.getStringExtra("AUTH_MODE"))

        val biometric = Robolectric.buildActivity(BiometricActivity::class.java, toBiometric).create().get()
        // The ASP id and transaction id shown on the screen come from the request XML's
        // attributes.
        assertEquals("ASP01", biometric.findViewById<TextView>(R.id.aspId)!!.text.toString())
        assertEquals("ASP-TXN-1", biometric.findViewById<TextView>(R.id.transcId)!!.text.toString())
        // This number passes the checksum, and the next test changes only its last digit to make
        // it fail.
        biometric.aadhaarInput.setText("234123412346")
        assertTrue(biometric.proceedButton.isEnabled)
        biometric.findViewById<CheckBox>(R.id.ch_consent)!!.isChecked = true
        biometric.proceedButton.performClick()
        val toCapture = startedFrom(biometric)
        assertEquals("234123412346", toCapture.getStringExtra("Aadhaar_No"))

        val capture = Robolectric.buildActivity(DBSFingerprintCaptureActivity::class.java, toCapture).create().get()
        capture.findViewById<android.view.View>(R.id.btnProceedForFingerprint)!!.performClick()
        val toRd = startedFrom(capture)
        // With sessionData "UAT", the capture is asked for the PP environment.
        assertEquals("PP", toRd.getStringExtra("UIDAIENVIRONMENT"))
        val bio = Robolectric.buildActivity(ECSBioCaptureActivity::class.java, toRd).create().get()
        val rdRequest = startedFrom(bio)
        val resolved = app.packageManager.resolveActivity(rdRequest, 0)!!.activityInfo
        val rd = Robolectric.buildActivity(RdServiceActivity::class.java, Intent(rdRequest).setClassName(resolved.packageName, resolved.name)).create().get()
        // The RD answer goes to the bio screen first, then the bio screen's result goes to the
        // capture screen, as the system would order them.
        relay(bio, rdRequest, rd)
        relay(capture, toRd, bio)
        // The capture screen's auth step calls the server from another thread and finishes the
        // screen when it is done.
        await("the auth step") { capture.isFinishing }

        relay(biometric, toCapture, capture)
        // ESignActivity's result is set only once BiometricActivity's result reaches it.
        relay(esign, toBiometric, biometric)
        val result = shadowOf(esign).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(esign).resultCode)
        assertFalse(result.getBooleanExtra("ERROR", true))
        val response = result.getStringExtra("ESIGN_RESPONSE_XML")!!
        assertTrue(response, response.startsWith("<EsignResp status=\"1\"") && response.contains("txn=\"ASP-TXN-1\"") && response.contains("<DocSignature>"))
        // The stub records the transaction under the request's txn, which shows the flow reached
        // the server.
        assertTrue(server.transactions.containsKey("ASP-TXN-1"))
    }

    @Test
    fun aWrongChecksumShowsTheCodesMessageAndDoesNotProceed() {
        // The last digit is off by one from the valid number, so the checksum fails and the error
        // shows without any click.
        val screen = biometricScreen("234123412345")
        assertEquals("Aadhaar number validation failed. Please recheck the entered VID or Aadhaar number", screen.errorView.text.toString())
        assertFalse(screen.proceedButton.isEnabled)
        screen.consentCheckBox.isChecked = true
        screen.proceedButton.performClick()
        assertEquals("Invalid Aadhaar / VID number!", ShadowToast.getTextOfLatestToast())
        // Nothing is started, so a failed validation stops the flow even with consent.
        assertEquals(null, shadowOf(screen).nextStartedActivityForResult)

        val short = biometricScreen("23412341")
        assertEquals("Please enter 12 digit Aadhaar number or 16 digit VID", short.errorView.text.toString())

        // A valid number without consent asks for it.
        val noConsent = biometricScreen("234123412346")
        noConsent.proceedButton.performClick()
        assertEquals("Please Select Consent", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun cancelAndBackEndWithE998AndAMalformedRequestWithAnError() {
        // The Aadhaar field is left empty, so cancel is tested without a number entered.
        val screen = biometricScreen("")
        screen.findViewById<android.view.View>(R.id.cancel)!!.performClick()
        assertTrue(shadowOf(screen).resultIntent.getBooleanExtra("ERROR", false))
        assertTrue(shadowOf(screen).resultIntent.getStringExtra("ESIGN_ERROR_XML")!!.contains("errCode=\"E998\" errMsg=\"Cancel\""))

        // The server answers <Error> for a request without its aspId; the entry ends with an error, and back gives E998.
        val esign = Robolectric.buildActivity(ESignActivity::class.java, Intent(app, ESignActivity::class.java)
            .putExtra("API_PARAMS", params("<Esign txn=\"ASP-TXN-2\" AuthMode=\"2\"/>"))).create().get()
        // Without an aspId, the stub answers with an Error element, and ESignActivity finishes on
        // its own during start-up.
        await("the start-up step") { esign.isFinishing }
        assertTrue(shadowOf(esign).resultIntent.getBooleanExtra("ERROR", false))
        assertTrue(shadowOf(esign).resultIntent.getStringExtra("ESIGN_ERROR_XML")!!.contains("txn=\"ASP-TXN-2\""))

        // Built without extras; back alone gives the E998 cancel error.
        val back = Robolectric.buildActivity(ESignActivity::class.java).create().get()
        back.onBackPressed()
        assertTrue(shadowOf(back).resultIntent.getStringExtra("ESIGN_ERROR_XML")!!.contains("errCode=\"E998\""))
    }

    @Test
    fun aServerErrorMessageWithQuotesAndAmpersandsGivesWellFormedErrorXml() {
        // The ESP stand-in refuses the request with a message that needs escaping in XML.
        val esp = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }
        // The message is entity-encoded here, so the client receives quotes and an ampersand once
        // it has parsed the reply.
        esp.enqueue(MockResponse().setBody("<EsignInitResp status=\"0\" errCode=\"ESP-211\" " +
            "errMsg=\"Signer name &quot;R &amp; K Traders&quot; does not match\"/>"))
        // Points the flow at this server instead of the stub; @After still clears the property.
        System.setProperty("torletec.esign.url", esp.url("/").toString())
        try {
            val esign = Robolectric.buildActivity(ESignActivity::class.java,
                Intent(app, ESignActivity::class.java).putExtra("API_PARAMS", params(request("2")))).create().get()
            await("the start-up step") { esign.isFinishing }
            val xml = shadowOf(esign).resultIntent.getStringExtra("ESIGN_ERROR_XML")!!
            // The DOM parser throws on unescaped quotes or ampersands. A successful parse shows
            // the error XML is well formed, and getAttribute decodes the entities again.
            val resp = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml.byteInputStream()).documentElement
            assertEquals("ESP-211", resp.getAttribute("errCode"))
            assertEquals("Signer name \"R & K Traders\" does not match", resp.getAttribute("errMsg"))
        } finally {
            // The finally block shuts the server down even when an assertion fails.
            esp.shutdown()
        }
    }

    @Test
    fun theWebFlowGrantsPagePermissionsAsksOnSslErrorsAndEndsWhenARequestReachesTheTraceUrl() {
        val esign = Robolectric.buildActivity(ESignActivity::class.java,
            Intent(app, ESignActivity::class.java).putExtra("API_PARAMS", params(request("1")))).create().get()
        val toWeb = startedFrom(esign)
        val traceUrl = toWeb.getStringExtra("TRACE_URL")!!
        // The page URL is the server URL followed by "uat/page/" and the transaction id.
        assertEquals(server.url + "uat/page/ASP-TXN-1", toWeb.getStringExtra("ESIGN_URL"))

        val web = Robolectric.buildActivity(WebViewActivity::class.java, toWeb).create().get()
        val webView = shadowOf(web.webView)
        assertEquals(server.url + "uat/page/ASP-TXN-1", webView.lastLoadedUrl)

        var granted: Array<String>? = null
        web.webView.webChromeClient!!.onPermissionRequest(object : PermissionRequest() {
            override fun getOrigin() = Uri.parse(server.url)
            override fun getResources() = arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE)
            override fun grant(resources: Array<String>) { granted = resources }
            override fun deny() {}
        })
        shadowOf(Looper.getMainLooper()).idle()
        // Only the requested video-capture resource is granted, no more.
        assertEquals(listOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE), granted?.toList())

        val client = webView.webViewClient
        // An SSL error asks the user; continue proceeds with the page.
        var proceeded = false
        // An untrusted-certificate error with no certificate; the flow shows a dialog instead of
        // deciding by itself.
        client.onReceivedSslError(web.webView, object : SslErrorHandler() {
            override fun proceed() { proceeded = true }
        }, SslError(SslError.SSL_UNTRUSTED, null as android.net.http.SslCertificate?, traceUrl))
        val sslDialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Invalid Ssl cert Connection", shadowOf(sslDialog).message.toString())
        // The positive button is the one that must call proceed() on the handler.
        sslDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(proceeded)

        // A request under the page's own path does not end the screen.
        client.shouldInterceptRequest(web.webView, requestFor(server.url + "uat/page/ASP-TXN-1/style.css"))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(web.isFinishing)
        // A request to the trace URL finishes the screen with RESULT_OK.
        client.shouldInterceptRequest(web.webView, requestFor(traceUrl))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(web.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(web).resultCode)

        relay(esign, toWeb, web)
        assertEquals(Activity.RESULT_OK, shadowOf(esign).resultCode)
        assertFalse(shadowOf(esign).resultIntent.getBooleanExtra("ERROR", true))
    }

    /**
     * Every such request reports a main-frame GET with no redirect, no gesture and no headers;
     * only the URL changes between calls.
     */
    private fun requestFor(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }
}
