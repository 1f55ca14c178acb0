/*
 * Checks the two blocking alerts. A licence-mismatch scan action shows a dialog that cannot be
 * cancelled. A rule action for a tampered app shows the rule's title with no ignore button, then
 * finishes the activity. Each test runs its runnable directly, then idles the main looper so the
 * posted dialog is showing before ShadowDialog is read. The @Before step resets the shared
 * AppSyrovioInteractor and ScanUtils state that each test needs.
 */
package ai.syrovio.app.security.appblocklisting

import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.main.scan.ScanManager
import ai.syrovio.app.security.main.scan.ScanUtils
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.selmedor.origin.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The alerts that a licence or tamper check raises: they cannot be passed. */
@RunWith(RobolectricTestRunner::class)
class BlockingAlertTest {

    private lateinit var activity: Activity

    @Before
    fun start() {
        // Set up to the resumed state so a dialog can be shown over it, and published as
        // AppSyrovioInteractor.currentActivity below.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AppSyrovioInteractor.currentActivity = activity
        AppSyrovioInteractor.scanManager = ScanManager(R.layout.alert_layout_logo, R.drawable.ic_mb)
        // Reset because it is shared static state that an earlier test may have left true.
        ScanUtils.closing = false
    }

    @Test
    fun aLicenceMismatchShowsAnAlertThatCannotBeDismissed() {
        ScanActionRunnable(19).run()
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertFalse(shadowOf(dialog).isCancelable)
    }

    @Test
    fun aTamperedAppGetsTheRulesAlertAndIsClosed() {
        val rule = RuleItem(ruleid = 17, title = "App tampered", msg = "The app's signature changed", ruleaction = "Alert",
            shortdescription = "", recommendation = "", redirecturl = "")

        RuleActionRunnable(rule, 8).run()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("App tampered", dialog.findViewById<TextView>(R.id.tv_sdk_title)!!.text.toString())
        assertEquals(View.GONE, dialog.findViewById<Button>(R.id.btn_sdk_btn_ignore)!!.visibility)

        // Moves the main looper's clock on by eleven seconds so the delayed close of the app runs
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertTrue(activity.isFinishing)
        // Takes the rule out of the shared list so later tests do not see it.
        AppSyrovioInteractor.ruleList.remove(rule)
    }
}
