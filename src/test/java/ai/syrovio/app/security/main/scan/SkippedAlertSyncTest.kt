/*
 * Shows one finding, clicks its ignore button, and waits until the server started in startServer
 * receives a skipAlert call whose ruleConfigDTO lists rule 43, then until the PreferenceStore is
 * empty again. No application is set in @Config, so the app's own start runs alongside the test.
 * That is why the test installs its own AffirmationHandler, session token and serverRules before
 * it shows the alert. The shared statics are reset at the end.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.ServerStandIn
import ai.syrovio.app.security.common.helper.PreferenceStore
import ai.syrovio.app.security.common.helper.SessionManager2
import ai.syrovio.app.security.main.AffirmationHandler
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.recyclerviewhelper.BlockUiController
import ai.syrovio.app.security.remote.CertPinnedVolley
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import ai.syrovio.stub.server.SecurityServerStub
import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.widget.Button
import com.selmedor.origin.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** An alert the user skipped reaches the server stand-in, and the stored skip is then cleared. */
@RunWith(RobolectricTestRunner::class)
class SkippedAlertSyncTest {

    @Test
    fun theUsersSkipIsSyncedToTheServer() {
        val app = RuntimeEnvironment.getApplication()
        // A SessionManager2 is created only when none exists yet.
        if (SessionManager2.instance == null) SessionManager2.instance = SessionManager2(app)
        // The same handler is set both on the interactor and as the shared instance.
        AppSyrovioInteractor.affirmationHandler = AffirmationHandler(app).also { AffirmationHandler.instance = it }
        // Nulled before any request in this test is made.
        CertPinnedVolley.requestQueue = null
        // commit() clears the primary preferences synchronously, so the later wait for an empty
        // store can only end after the sync has cleared the skip, not because of leftovers.
        PreferenceStore.instance!!.primaryPreferences.edit().clear().commit()
        // The calls behind the handshake carry a token: the session of the test's own call.
        AffirmationHandler.jwt = server.sessionForTest()

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AppSyrovioInteractor.currentActivity = activity
        // A null controller keeps the old alert UI with its own ignore button, which the click
        // below needs.
        BlockUiController.instance = null
        // This ScanManager is a local and is never stored on AppSyrovioInteractor.
        val scanManager = ScanManager(R.layout.alert_layout_logo, R.drawable.ic_mb)
        val rule = RuleItem(ruleid = 43, title = "Open Wi-Fi", msg = "The Wi-Fi network is open", ruleaction = "Alert",
            shortdescription = "", recommendation = "", redirecturl = "")
        // Among the server's rules: the start's offline flow, on its empty store, clears the scan's rule list.
        AppSyrovioInteractor.serverRules = listOf(rule)
        // The finding is built from rule 43, the id the assertion later expects in the sent body.
        scanManager.addThreat(threatOf(rule))
        // Idling runs the queued work that shows the dialog before the click.
        shadowOf(Looper.getMainLooper()).idle()

        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<Button>(R.id.btn_sdk_btn_ignore)!!.performClick()

        // Waits up to 20 s for the request, which is sent in the background.
        waitUntil { server.calls.any { it.path == "skipAlert" } }
        // The first skipAlert call's body carries the skipped rules as a ruleConfigDTO array.
        val sent = server.calls.first { it.path == "skipAlert" }.body.getAsJsonArray("ruleConfigDTO")
        assertEquals(listOf(43), sent.map { it.asJsonObject.get("ruleid").asInt })
        // The server kept them: the stored skips are cleared.
        waitUntil { PreferenceStore.instance!!.all.isEmpty() }
        // The statics set by this test are reset, since they outlive it.
        AppSyrovioInteractor.serverRules = null
        AppSyrovioInteractor.threatCodes.remove(43)
    }

    private fun threatOf(rule: RuleItem) = ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo(
        rule.ruleid, rule.title, "", rule.msg, rule.ruleaction, rule.shortdescription, rule.recommendation, rule.redirecturl
    )

    /**
     * Every wait in this class uses the same 20 s limit.
     */
    private fun waitUntil(done: () -> Boolean) = ServerStandIn.waitUntil(20000, done)

    /**
     * One server for the whole class, started before the first test and stopped after the last.
     */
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
