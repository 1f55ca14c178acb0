/*
 * Shows findings through ScanManager.addThreat on a Robolectric Activity and inspects the
 * AlertDialog that results: its texts, the countdown on the close button, the user's skip,
 * close-and-clear after the force-close time, the block-list RecyclerView, and re-showing on the
 * next activity. Each test idles the main looper before it reads ShadowDialog.getLatestDialog.
 * rule() both builds a RuleItem and registers it in ruleList and serverRules, and forgetRules
 * empties those again along with the other static collections. The tests that go through
 * SaveRuleList poll until the saved rule can be read back.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.appblocklisting.RuleActionRunnable
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.PreferenceStore
import ai.syrovio.app.security.common.helper.SessionManager2
import ai.syrovio.app.security.main.PreFilterScanProcess
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.recyclerviewhelper.BlockUiController
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo
import android.app.Activity
import android.app.Application
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selmedor.origin.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import kotlinx.coroutines.runBlocking

/** A finding's alert: its texts, the countdown, the user's skip and the close-and-clear of a blocking finding. */
@RunWith(RobolectricTestRunner::class)
// The alert alone: a plain Application, so the app's own start does not change the rules beside the test.
@Config(application = Application::class)
class ScanManagerTest {

    /**
     * Set in showOnAnActivity before every test, so both lateinit fields are always initialised
     * when a test runs.
     */
    private lateinit var activity: Activity
    private lateinit var scanManager: ScanManager

    @Before
    fun showOnAnActivity() {
        androidx.datastore.preferences.b.N(RuntimeEnvironment.getApplication())
        // The plain Application does not start the component, which loads its native library.
        ai.syrovio.app.security.common.helper.NativeInteractor.loadNativeLibrary()
        // setup() takes the activity through create, start and resume, so it can host the dialog.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The current activity and the scan manager are set on the statics that addThreat works
        // through.
        AppSyrovioInteractor.currentActivity = activity
        scanManager = ScanManager(R.layout.alert_layout_logo, R.drawable.ic_mb)
        AppSyrovioInteractor.scanManager = scanManager
        // A static flag, reset so that a close started by an earlier test does not carry over.
        ScanUtils.closing = false
        // The old alert UI: its own block list (the SDK's start switches to the new one).
        BlockUiController.instance = null
    }

    @After
    fun forgetRules() {
        // All of these collections are static, so they are emptied after every test to keep one
        // test's rules and codes out of the next.
        AppSyrovioInteractor.ruleList.clear()
        ScanManager.actionRules.clear()
        AppSyrovioInteractor.savedRules = null
        AppSyrovioInteractor.serverRules = null
        AppSyrovioInteractor.threatCodes.clear()
        AppSyrovioInteractor.ruleIds.clear()
    }

    /**
     * By default a rule has no force-close time and no clear-data flag. Each call appends to the
     * static lists, so a test with two findings registers both rules.
     */
    private fun rule(id: Int, forceCloseTime: Int = 0, clearData: Boolean = false) = RuleItem(
        ruleid = id, title = "Title $id", msg = "Message $id", ruleaction = "Alert",
        shortdescription = "Short $id", recommendation = "Recommendation $id", redirecturl = "",
        forceCloseTime = forceCloseTime, clearDataFlag = clearData
    ).also {
        AppSyrovioInteractor.ruleList.add(it)
        // Also among the server's rules, which no flow of the app's start clears.
        AppSyrovioInteractor.serverRules = AppSyrovioInteractor.serverRules.orEmpty() + it
    }

    /**
     * The third ThreatInfo field is left empty; everything else is copied from the rule.
     */
    private fun finding(rule: RuleItem) = ThreatInfo(
        rule.ruleid, rule.title, "", rule.msg, rule.ruleaction,
        rule.shortdescription, rule.recommendation, rule.redirecturl
    )

    /**
     * Runs the tasks already queued on the main looper without moving its clock forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Throws if no dialog has been shown or the latest one is not an AlertDialog.
     */
    private fun shownDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun aFindingOpensTheAlertWithItsTextsAndCountdown() {
        // Rule 30 with a force-close time of 5 s.
        scanManager.addThreat(finding(rule(30, forceCloseTime = 5)))
        idle()

        val dialog = shownDialog()
        assertTrue(dialog.isShowing)
        assertEquals("Title 30", dialog.findViewById<TextView>(R.id.tv_sdk_title)!!.text.toString())
        assertEquals("Message 30", dialog.findViewById<TextView>(R.id.tv_sdk_description)!!.text.toString())
        assertEquals("Recommendation 30", dialog.findViewById<TextView>(R.id.tv_faq)!!.text.toString())
        // Developer options (30) link to their settings screen.
        assertEquals(View.VISIBLE, dialog.findViewById<TextView>(R.id.tv_sdk_nav)!!.visibility)
        val button = dialog.findViewById<Button>(R.id.btn_sdk_btn_block)!!
        // The close button stays disabled while the countdown runs.
        assertFalse(button.isEnabled)
        // The label counts the seconds left, rounded up.
        assertEquals("Close (6)", button.text.toString())
        // Moving the clock forward 2 s lowers the count by 2, from 6 to 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("Close (4)", button.text.toString())
        // lastCode holds the code of the finding on screen.
        assertEquals(30, scanManager.lastCode)
    }

    @Test
    fun theUsersSkipIsRecordedAndTheNextAlertShown() {
        // Two findings are queued, but only the first is shown until the user acts on it.
        scanManager.addThreat(finding(rule(41)))
        scanManager.addThreat(finding(rule(44)))
        idle()
        val first = shownDialog()
        assertEquals("Title 41", first.findViewById<TextView>(R.id.tv_sdk_title)!!.text.toString())

        // The ignore button is the user's skip.
        first.findViewById<Button>(R.id.btn_sdk_btn_ignore)!!.performClick()
        idle()

        assertFalse(first.isShowing)
        assertTrue(AppSyrovioInteractor.threatCodes.contains(41))
        // The skip is kept both in threatCodes and in the PreferenceStore, which holds exactly
        // rule 41.
        assertEquals(listOf(41), PreferenceStore.instance!!.all.map { it.ruleid })
        // The finding that waited is shown next.
        assertEquals("Title 44", shownDialog().findViewById<TextView>(R.id.tv_sdk_title)!!.text.toString())
    }

    @Test
    fun aBlockingFindingEndsInCloseAndClear() {
        // A force-close time of 3 s together with the clear-data flag makes this finding blocking.
        scanManager.addThreat(finding(rule(225, forceCloseTime = 3, clearData = true)))
        idle()
        val dialog = shownDialog()
        // No way round it: the ignore button is gone.
        assertEquals(View.GONE, dialog.findViewById<Button>(R.id.btn_sdk_btn_ignore)!!.visibility)
        // The activity is still open before the countdown runs out.
        assertFalse(activity.isFinishing)

        // 4 s is past the 3 s force-close time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))

        assertFalse(dialog.isShowing)
        assertTrue(activity.isFinishing)
        val activityManager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The clear is observed on the ActivityManager shadow.
        assertTrue(shadowOf(activityManager).isApplicationUserDataCleared)
    }

    @Test
    fun aStoredRuleBlocksAndClearsAsItsSavedForceCloseTimeAndFlagSay() {
        // A repository is created only if none exists, since SaveRuleList needs one.
        if (AddParamsRepository.instance == null) AddParamsRepository.instance = AddParamsRepository()
        // The action is the one NativeInteractor gives for force-close, and the rule is saved with
        // a 3 s time and the clear-data flag.
        val blocking = RuleItem(
            ruleid = 226, classname = "", methodname = "tamperCheck", title = "Title 226", msg = "Message 226",
            ruleaction = NativeInteractor.instance.getForceCloseAction(), shortdescription = "", recommendation = "",
            redirecturl = "", forceCloseTime = 3, clearDataFlag = true
        )
        SaveRuleList(AddParamsRepository.instance!!, listOf(blocking)).run()
        // The rules of a later start come from the store, without their force-close time and flag.
        val end = System.currentTimeMillis() + 5000
        // Polls for up to 5 s until rule 226 can be read back and the saved clear-data flag string
        // is non-empty.
        while (androidx.work.impl.model.i(1).d0("test").none { it.ruleid == 226 } ||
            SessionManager2.instance!!.getStringValue("", "appprotectt_clearDataFlag").isEmpty()) {
            assertTrue(System.currentTimeMillis() < end)
            Thread.sleep(50)
        }
        val stored = androidx.work.impl.model.i(1).d0("test").first { it.ruleid == 226 }
        // The stored rule has lost its force-close time (it reads 0), so the blocking that follows
        // must come from the values saved beside it.
        assertEquals(0, stored.forceCloseTime)
        // The stored rule is made the saved rule list, as it would be on a later start.
        AppSyrovioInteractor.savedRules = listOf(stored)

        scanManager.addThreat(finding(stored))
        idle()
        val dialog = shownDialog()
        assertEquals(View.GONE, dialog.findViewById<Button>(R.id.btn_sdk_btn_ignore)!!.visibility)
        // 4 s is past the 3 s that was saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))

        assertTrue(activity.isFinishing)
        val activityManager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        assertTrue(shadowOf(activityManager).isApplicationUserDataCleared)
    }

    @Test
    fun theCountdownOfTheTamperAlertEndsInCloseWithoutCrashAfterAScanStarts() {
        val tamper = RuleItem(ruleid = 17, title = "Tamper", msg = "Tampered", ruleaction = "Alert",
            shortdescription = "", recommendation = "", redirecturl = "")
        // The tamper alert is started directly through RuleActionRunnable, without going through
        // ScanManager.
        RuleActionRunnable(tamper, 3).run()
        idle()
        // A scan starts meanwhile and empties the scan's rule list.
        val interactor = AppSyrovioInteractor.instance ?: AppSyrovioInteractor(RuntimeEnvironment.getApplication())
        // Runs synchronously on the test thread, between the alert appearing and its countdown
        // ending.
        PreFilterScanProcess(interactor).run()

        // 11 s of idle runs the countdown out. The test passes if the activity finishes and
        // nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))

        assertTrue(activity.isFinishing)
    }

    @Test
    fun aHarmfulAppOnTheBlockListIsShownAndOpensItsAppDetails() {
        // blockListApp names the harmful package that the alert's list shows.
        val threat = finding(rule(215)).apply { blockListApp = "com.harmful.app" }
        scanManager.addThreat(threat)
        idle()

        val list = shownDialog().findViewById<RecyclerView>(R.id.RecyclerViewAppG)!!
        assertEquals(View.VISIBLE, list.visibility)
        // Exactly one row for the one package.
        assertEquals(1, list.childCount)
        val row = list.getChildAt(0)
        assertEquals("com.harmful.app", row.findViewById<TextView>(R.id.item_text_view)!!.text.toString())

        // Clicking the row opens the system app-details screen for that package, through a
        // "package:" data URI.
        row.performClick()
        val started: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.action)
        assertEquals("package:com.harmful.app", started.dataString)
    }

    @Test
    fun aFindingWithoutHarmfulAppsShowsNoBlockList() {
        // A finding without blockListApp.
        scanManager.addThreat(finding(rule(24)))
        idle()

        val list = shownDialog().findViewById<RecyclerView>(R.id.RecyclerViewAppG)!!
        assertEquals(View.GONE, list.visibility)
        assertEquals(0, list.childCount)
        // No block list is built at all, not just an empty one.
        assertNull(scanManager.appBlockList)
    }

    @Test
    fun aRecordedRuleRaisesItsAlert() {
        // The static instances are created only if missing, since the recorder path relies on
        // both.
        if (AddParamsRepository.instance == null) AddParamsRepository.instance = AddParamsRepository()
        if (AppSyrovioInteractor.instance == null) AppSyrovioInteractor.instance = AppSyrovioInteractor(RuntimeEnvironment.getApplication())

        // runBlocking waits until AlertRecorder has finished before the looper is idled.
        runBlocking { AlertRecorder(rule(35), AddParamsRepository.instance!!).run() }
        idle()

        assertEquals("Title 35", shownDialog().findViewById<TextView>(R.id.tv_sdk_title)!!.text.toString())
    }

    @Test
    // The re-show rides on the app's own start (its activity callbacks and rule store).
    @Config(application = com.selmedor.origin.TestMainApplication::class)
    fun aFindingWithoutAnActivityIsShownOnTheNextOne() {
        if (AddParamsRepository.instance == null) AddParamsRepository.instance = AddParamsRepository()
        // The rules the server sent are stored; the next activity's alerts come from there.
        val rule = rule(31).apply { classname = "ScanUtils" }
        SaveRuleList(AddParamsRepository.instance!!, listOf(rule)).run()
        // With no current activity, addThreat has nowhere to show the alert.
        AppSyrovioInteractor.currentActivity = null

        scanManager.addThreat(finding(rule))
        idle()
        // Nothing is shown yet.
        assertNull(ShadowDialog.getLatestDialog())

        // Creating a new activity is what should bring the alert back.
        Robolectric.buildActivity(Activity::class.java).setup()
        // Polls for up to 10 s, idling the looper each time so that dialog work posted from the
        // background runs.
        val end = System.currentTimeMillis() + 10000
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(50)
        }

        assertEquals("Title 31", shownDialog().findViewById<TextView>(R.id.tv_sdk_title)!!.text.toString())
    }
}
