package ai.syrovio.app.security.remote

import ai.syrovio.app.security.FindingPushesAtOnce
import ai.syrovio.app.security.ServerStandIn
import ai.syrovio.app.security.main.AffirmationHandler
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import ai.syrovio.stub.server.SecurityServerStub
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.net.ServerSocket
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * A network error of the app's own calls (the time check that a clock change sends) is reported as
 * the network-error rule's finding, which then goes to the server with the findings. On the app's
 * start, with the server stand-in (JDK TLS, as in ServerDialogueTest).
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class NetworkErrorReportTest {

    @get:Rule val pushes = FindingPushesAtOnce()

    @Test
    fun aNetworkErrorPostsItsReportToTheServer() {
        val app = RuntimeEnvironment.getApplication()
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, internet)
        // The component's start has set up its parts.
        ServerStandIn.waitUntil(20000) { AppSyrovioInteractor.isInitDone && AffirmationHandler.instance != null }
        // The network-error rule among the server's rules.
        AppSyrovioInteractor.serverRules = listOf(RuleItem(ruleid = NETWORK_ERROR, classname = "ai.syrovio.app.security.remote.ThreatReportTask",
            methodname = "networkError", title = "Network error", msg = "The server could not be reached.",
            ruleaction = "alert", shortdescription = "", recommendation = "", redirecturl = ""))

        // The clock is changed while the server cannot be reached.
        System.setProperty(RemoteApi.BASE_URL_PROPERTY, "https://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")
        app.sendBroadcast(Intent(Intent.ACTION_TIME_CHANGED))
        ServerStandIn.waitUntil(20000) { AppSyrovioInteractor.threatList.any { it.vulnerabilityCode == NETWORK_ERROR } }

        // Behind the licence, from the test's own call: the session that an accepted handshake
        // gives, then the findings go to the server as the finding's push sends them. The first
        // push after a fresh install ends the old store's migration (its database is deleted) and
        // sends nothing; the next one sends.
        System.setProperty(RemoteApi.BASE_URL_PROPERTY, server.baseUrl)
        AffirmationHandler.jwt = server.sessionForTest()
        AffirmationHandler.instance!!.refresh()
        ServerStandIn.waitUntil(20000) { !app.getDatabasePath("VulnerabilityFoundDB").exists() }
        AffirmationHandler.instance!!.refresh()

        ServerStandIn.waitUntil(20000) { reported() != null }
        assertTrue(reported()!!, reported()!!.contains("NoConnectionError"))
    }

    private fun reported(): String? = server.ruleResults.toList().map { it.asJsonObject }
        .firstOrNull { it.get("ruleid").asInt == NETWORK_ERROR }?.get("result")?.asString

    companion object {
        private const val NETWORK_ERROR = 39
        private lateinit var server: SecurityServerStub

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = ServerStandIn.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            ServerStandIn.stop(server)
        }
    }
}
