package ai.syrovio.app.security.main

import ai.syrovio.app.security.ServerStandIn
import ai.syrovio.app.security.common.helper.DeviceInfo
import ai.syrovio.app.security.common.helper.SessionManager2
import ai.syrovio.app.security.main.scan.AddParamsRepository
import ai.syrovio.app.security.remote.CertPinnedVolley
import ai.syrovio.app.security.shouldnotobfuscated.dto.FeatureConfig
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import ai.syrovio.app.security.shouldnotobfuscated.dto.RulesResult
import ai.syrovio.app.security.shouldnotobfuscated.dto.ServerStatusResponse
import ai.syrovio.stub.server.SecurityServerStub
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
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
import org.robolectric.annotation.ConscryptMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The server dialogue against the server stand-in (stubs/server): the start's handshake, whose
 * licence check the stand-in refuses, the auth token that it refuses too, and the calls behind that
 * check, made directly with a session from the test's own call. TLS runs on
 * the JDK's providers: the stand-in starts before the app, so on the JDK's TLS, which fails to set
 * up its EC groups once Robolectric puts Conscrypt first.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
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
        AffirmationHandler.jwt = null
        // An earlier test's accepted affirmation left a session: this start has none.
        SessionManager2.instance?.editor?.clear()?.commit()
        DeviceInfo.pendingCount = 0
        CertPinnedVolley.requestQueue = null
        val sent = server.calls.size

        app.onCreate()

        waitUntil(20000) { AppSyrovioInteractor.connectionMode == "offline" }
        val handshakes = server.calls.drop(sent).filter { it.path == "handshake" }
        assertTrue(handshakes.isNotEmpty())
        val channel = handshakes.first().body.getAsJsonObject("clientInfoHandshake")
        assertEquals(AppSyrovioInteractor.channelInfo!!.channelId, channel.get("channelId").asInt)
        // This copy holds no licence, so it sends no licence key or password.
        assertFalse(channel.has("channelLicenseKey") || channel.has("password"))
        assertFalse(AppSyrovioInteractor.apiCalled)
    }

    @Test
    fun a401LeadsToTheAuthTokenCallWhichTheStandInRefusesWithoutALicence() {
        val handler = handler()
        AppSyrovioInteractor.threatList.clear()
        val sent = server.calls.size

        handler.doAffirmation("integrity-token")

        waitUntil(20000) { AppSyrovioInteractor.threatList.any { it.vulnerabilityCode == -9 } }
        val calls = server.calls.drop(sent).filter { it.path == "doAffirmation" || it.path == "authToken" }
        assertEquals(listOf("doAffirmation", "authToken"), calls.map { it.path })
        assertEquals(null, calls.first().authorization)
        assertTrue(AppSyrovioInteractor.threatList.first { it.vulnerabilityCode == -9 }.installationSource!!.contains("onTokenFailed"))
        assertEquals(null, AffirmationHandler.currentJwt())
        assertFalse(AppSyrovioInteractor.isAffirmationDone)
    }

    @Test
    fun withASessionTheAffirmationsRulesAreStored() {
        val handler = handler()
        // The token that an accepted handshake would have given, from the test's own call.
        AffirmationHandler.jwt = server.sessionForTest()
        val sent = server.calls.size

        handler.doAffirmation("integrity-token")

        waitUntil(20000) { storedRuleIds().size >= 4 }
        val affirmation = server.calls.drop(sent).first { it.path == "doAffirmation" }
        assertEquals("Bearer ${AffirmationHandler.currentJwt()}", affirmation.authorization)
        assertEquals("integrity-token", affirmation.body.get("jwtRequest").asString)
        assertEquals(listOf(2, 34, 43, 45), storedRuleIds())
        assertEquals("online", AppSyrovioInteractor.connectionMode)
    }

    @Test
    fun aServerErrorOnTheAffirmationIsReportedAsThreatMinus9() {
        val handler = handler()
        AffirmationHandler.jwt = server.sessionForTest()
        AppSyrovioInteractor.threatList.clear()

        // With a session, the stand-in refuses an affirmation without integrity token.
        handler.doAffirmation("")

        waitUntil(20000) { AppSyrovioInteractor.threatList.any { it.vulnerabilityCode == -9 } }
        val threat = AppSyrovioInteractor.threatList.first { it.vulnerabilityCode == -9 }
        assertTrue(threat.installationSource!!.contains("Error code: 400"))
        assertFalse(AppSyrovioInteractor.isAffirmationDone)
    }

    @Test
    fun anIntegrityTokenWithoutSessionAsksForAnAuthTokenAndAnAcceptedHandshakeKeepsItsSession() {
        val handler = handler()
        val sent = server.calls.size

        handler.submitIntegrityToken("integrity-token")

        waitUntil(20000) { server.calls.drop(sent).any { it.path == "authToken" } }
        assertEquals("authToken", server.calls.drop(sent).first().path)

        // Behind the licence: the session that an accepted handshake hands the component.
        val session = server.sessionForTest()
        AffirmationCallback(handler, 8).onResponse(ServerStatusResponse().apply {
            status = "S"
            token = session
            value = "1234567890"
        })
        assertEquals(session, SessionManager2.instance!!.sessionToken())
        assertTrue(SessionManager2.instance!!.isSessionActive)
        assertEquals("1234567890", AppSyrovioInteractor.cloudProjectNumber)
    }

    @Test
    fun aFailureReplyWithoutDescriptionToTheRulesResultOrSkipAlertCallIsOnlyLogged() {
        val handler = handler()
        val rules = arrayListOf(RuleItem(ruleid = 43))

        // A failure reply may come without a statusDesc: neither listener throws on it.
        RulesResponseHandler(false, handler, rules, null).onResponse(RulesResult(status = "F"))
        SkipAlertResponseHandler(handler, rules, false).onResponse(FeatureConfig(status = "F"))
    }

    /** The handler as InitializeAppLambda builds it, with no auth token yet. */
    private fun handler(): AffirmationHandler {
        if (SessionManager2.instance == null) SessionManager2.instance = SessionManager2(app)
        if (AddParamsRepository.instance == null) AddParamsRepository.instance = AddParamsRepository()
        if (AppSyrovioInteractor.instance == null) AppSyrovioInteractor.instance = AppSyrovioInteractor(app)
        AppSyrovioInteractor.isAffirmationDone = false
        AffirmationHandler.jwt = null
        SessionManager2.instance!!.initialize(app)
        DeviceInfo.errorCount = 0
        return AffirmationHandler(app).also { AffirmationHandler.instance = it }
    }

    private fun storedRuleIds(): List<Int> {
        if (i.e_2 == null) i.e_2 = i(1)
        return i.e_2!!.d0("ServerDialogueTest").map { it.ruleid }.sorted()
    }

    private fun waitUntil(ms: Long, done: () -> Boolean) = ServerStandIn.waitUntil(ms, done)

    companion object {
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
