/*
 * Exercises BlockUiController's two RecyclerView lists directly, without a dialog.
 * SetupRecyclerViewRunnable fills the block list from a finding whose blockListApp must be in
 * SecondScreenHandler.blockedPackages, and handleThreat and ScanActionClickListener add and remove
 * entries in the issue list. start installs a fresh BlockUiController before each test. forget
 * empties the static lists and adapters afterwards, since that companion state outlives a test.
 */
package ai.syrovio.app.security.recyclerviewhelper

import ai.syrovio.app.security.appblocklisting.SecondScreenHandler
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo
import android.app.Activity
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selmedor.origin.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The block list and the issue list of the new alert UI. */
@RunWith(RobolectricTestRunner::class)
class BlockListTest {

    private lateinit var activity: Activity

    @Before
    fun start() {
        // A real, resumed activity to use as the context of the views.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A fresh controller for each test, so no instance from another test is reused.
        BlockUiController.instance = BlockUiController()
    }

    @After
    fun forget() {
        // All of this is static, including skippedCodes, so it is cleared after every test.
        SecondScreenHandler.blockedPackages.clear()
        BlockUiController.localList.clear()
        BlockUiController.issues.clear()
        BlockUiController.issueListAdapter = null
        BlockUiController.blockListAdapter = null
        ai.syrovio.app.security.main.AppSyrovioInteractor.skippedCodes.clear()
    }

    /**
     * Every finding here uses code 215. Only the package name changes from one test to another.
     */
    private fun blockListFinding(packageName: String) =
        ThreatInfo(215, "Harmful apps", "", "Harmful apps installed", "Alert").apply { blockListApp = packageName }

    @Test
    fun aHarmfulAppOnTheBlockListIsShown() {
        // The package is placed on the block list before the runnable reads it.
        SecondScreenHandler.blockedPackages.add("com.harmful.app")
        val list = RecyclerView(activity)

        // run() is called directly on the test thread, and the list shows its row afterwards.
        SetupRecyclerViewRunnable(blockListFinding("com.harmful.app"), list, 2).run()

        assertEquals(listOf("com.harmful.app"), BlockUiController.blockListAdapter!!.blockListApps)
        assertEquals(1, list.childCount)
        assertEquals("com.harmful.app", list.getChildAt(0).findViewById<TextView>(R.id.item_text_view)!!.text.toString())
    }

    @Test
    fun anAppNotOnTheBlockListShowsNothing() {
        val list = RecyclerView(activity)

        // The package was never added to blockedPackages, so the adapter has no items.
        SetupRecyclerViewRunnable(blockListFinding("com.harmless.app"), list, 2).run()

        assertEquals(0, BlockUiController.blockListAdapter!!.getItemCount())
        assertEquals(0, list.childCount)
    }

    @Test
    fun anUninstalledAppLeavesTheBlockList() {
        SecondScreenHandler.blockedPackages.add("com.harmful.app")
        val list = RecyclerView(activity)
        SetupRecyclerViewRunnable(blockListFinding("com.harmful.app"), list, 2).run()

        // Removing the same finding from the controller takes its row out of the list.
        BlockUiController.instance!!.remove(blockListFinding("com.harmful.app"))

        assertEquals(0, list.childCount)
    }

    @Test
    fun aSkippedIssueLeavesTheIssueList() {
        // Given a real CheckBox before any issue is handled.
        BlockUiController.checkbox_skip = android.widget.CheckBox(activity)
        val controller = BlockUiController.instance!!
        controller.handleThreat(ThreatInfo(30, "Developer options", ""))
        controller.handleThreat(ThreatInfo(44, "Accessibility", ""))
        val list = RecyclerView(activity)
        // The adapter filled by the two handleThreat calls, one row per issue.
        list.adapter = BlockUiController.issueListAdapter
        assertEquals(2, list.childCount)

        // A click for issue 30 removes it, which leaves only 44, both in the static issues list
        // and on screen.
        ScanActionClickListener(controller, ThreatInfo(30, "Developer options", ""), 4).onClick(list)

        assertEquals(listOf(44), BlockUiController.issues.map { it.vulnerabilityCode })
        assertEquals(1, list.childCount)
        assertEquals("Accessibility", list.getChildAt(0).findViewById<TextView>(R.id.item_text_view)!!.text.toString())
    }

    @Test
    fun theCheckedSkipBoxLeavesTheFixButtonTextSmall() {
        BlockUiController.btnSkipIssue = Button(activity)
        BlockUiController.btnFixIssue = Button(activity)

        // Called with no button and a checked state.
        ButtonVisibilityCheckedListener(0).onCheckedChanged(null, true)

        // When the box is checked, the fix button's text size stays at 12 and the skip button is
        // visible.
        assertEquals(12f, BlockUiController.btnFixIssue.textSize)
        assertEquals(android.view.View.VISIBLE, BlockUiController.btnSkipIssue.visibility)
    }
}
