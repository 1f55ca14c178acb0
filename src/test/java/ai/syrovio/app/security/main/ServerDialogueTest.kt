package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.DeviceInfo
import ai.syrovio.app.security.common.helper.SessionManager2
import ai.syrovio.app.security.main.scan.AddParamsRepository
import ai.syrovio.app.security.remote.CertPinnedVolley
import ai.syrovio.app.security.remote.RemoteApi
import ai.syrovio.stub.server.SecurityServerStub
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.work.impl.model.i
import com.selmedor.origin.MainApplication
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The server dialogue against the server stand-in (stubs/server): the start's handshake, whose
 * licence check the stand-in refuses, and the calls behind that check, made directly.
 */
@RunWith(RobolectricTestRunner::class)
class ServerDialogueTest {

    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    @Test
    fun theStartsHandshakeIsRefusedAndTheOfflineFlowRuns() {
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, internet)
        // Robolectric keeps the statics of earlier tests in this sandbox: start the app afresh.
        AppSyrovioInteractor.isSetUp = false
        AppSyrovioInteractor.isConstructorCalled = false
        AppSyrovioInteractor.isInitDone = false
        AppSyrovioInteractor.apiCalled = false
        AppSyrovioInteractor.isAffirmationDone = false
        AppSyrovioInteractor.connectionMode = null
        DeviceInfo.pendingCount = 0
        CertPinnedVolley.requestQueue = null
        val sent = server.calls.size

        app.onCreate()

        waitUntil(20000) { AppSyrovioInteractor.connectionMode == "offline" }
        val handshakes = server.calls.drop(sent).filter { it.path == "handshake" }
        assertTrue(handshakes.isNotEmpty())
        val channel = handshakes.first().body.getAsJsonObject("clientInfoHandshake")
        assertEquals(AppSyrovioInteractor.channelInfo!!.channelId, channel.get("channelId").asInt)
        assertTrue(channel.has("channelLicenseKey") && channel.has("password"))
        assertFalse(AppSyrovioInteractor.apiCalled)
    }

    @Test
    fun aRefusedAuthTokenIsFetchedAndTheAffirmationsRulesAreStored() {
        val handler = handler()
        val sent = server.calls.size

        handler.doAffirmation("integrity-token")

        waitUntil(20000) { storedRuleIds().size >= 4 }
        val calls = server.calls.drop(sent).filter { it.path == "doAffirmation" || it.path == "authToken" }
        assertEquals(listOf("doAffirmation", "authToken", "doAffirmation"), calls.map { it.path }.take(3))
        assertEquals(null, calls[0].authorization)
        assertEquals("Bearer ${AffirmationHandler.currentJwt()}", calls[2].authorization)
        assertEquals("integrity-token", calls[2].body.get("jwtRequest").asString)
        assertEquals(listOf(2, 34, 43, 45), storedRuleIds())
        assertEquals("online", AppSyrovioInteractor.connectionMode)
    }

    @Test
    fun aServerErrorOnTheAffirmationIsReportedAsThreatMinus9() {
        val handler = handler()
        AppSyrovioInteractor.threatList.clear()

        // Behind the auth-token retry, the stand-in refuses an affirmation without integrity token.
        handler.doAffirmation("")

        waitUntil(20000) { AppSyrovioInteractor.threatList.any { it.vulnerabilityCode == -9 } }
        val threat = AppSyrovioInteractor.threatList.first { it.vulnerabilityCode == -9 }
        assertTrue(threat.installationSource!!.contains("Error code: 400"))
        assertFalse(AppSyrovioInteractor.isAffirmationDone)
    }

    /** The handler as InitializeAppLambda builds it, with no auth token yet. */
    private fun handler(): AffirmationHandler {
        if (SessionManager2.instance == null) SessionManager2.instance = SessionManager2(app)
        if (AddParamsRepository.instance == null) AddParamsRepository.instance = AddParamsRepository()
        if (AppSyrovioInteractor.instance == null) AppSyrovioInteractor.instance = AppSyrovioInteractor(app)
        AppSyrovioInteractor.isAffirmationDone = false
        AffirmationHandler.jwt = null
        DeviceInfo.errorCount = 0
        return AffirmationHandler(app).also { AffirmationHandler.instance = it }
    }

    private fun storedRuleIds(): List<Int> {
        if (i.e_2 == null) i.e_2 = i(1)
        return i.e_2!!.d0("ServerDialogueTest").map { it.ruleid }.sorted()
    }

    /** Runs the main looper (Volley answers there) until [done], at most [ms] milliseconds. */
    private fun waitUntil(ms: Long, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done()) {
            if (System.currentTimeMillis() >= end) System.out.println("DBG calls=" + server.calls.map { it.path + ":" + it.authorization } + " mode=" + AppSyrovioInteractor.connectionMode + " init=" + AppSyrovioInteractor.isInitDone + " api=" + AppSyrovioInteractor.apiCalled + " q=" + CertPinnedVolley.requestQueue + " threats=" + AppSyrovioInteractor.threatList.map { it.vulnerabilityCode.toString() + it.installationSource })
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    companion object {
        private lateinit var server: SecurityServerStub

        @BeforeClass
        @JvmStatic
        fun startServer() {
            org.robolectric.shadows.ShadowLog.stream = System.out
            Thread.setDefaultUncaughtExceptionHandler { t, e -> System.out.println("DBG uncaught in ${t.name}: $e"); e.printStackTrace(System.out) }
            server = SecurityServerStub().start()
            System.setProperty(RemoteApi.BASE_URL_PROPERTY, server.baseUrl)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            System.clearProperty(RemoteApi.BASE_URL_PROPERTY)
            server.stop()
        }
    }
}
