package ai.syrovio.app.security.recyclerviewhelper

import ai.syrovio.app.security.common.helper.AppBlockList
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo
import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.main.scan.BlockListUpdater
import ai.syrovio.app.security.main.scan.SettingsLinkClickListener
import android.app.Dialog
import android.view.View
import androidx.transition.addBlockedApp
import androidx.transition.updateIssuesCount
import android.widget.Button
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Issue-list and block-list dialogs of the new alert UI. Its views, adapters and lists live in
 * the companion, where the listeners of this package reach them. Where callers use several
 * names for one value, the first declaration holds it and the rest forward.
 */
class BlockUiController {

    /** Checks a block-list response against the open dialog. */
    fun validate(threat: ThreatInfo, source: String) {
        AppSecurityHelper.logInfo(TAG, "$source ${threat.blockListApp}")
        BlockListUpdater(threat.blockListApp ?: return, threat, 0).run()
    }

    /** A blocked app was uninstalled: drop it from the list. */
    fun remove(threat: ThreatInfo) {
        val packageName = threat.blockListApp ?: return
        localList.remove(packageName)
        for (list in listOf(blockListAdapter, scanBlockListAdapter, reportBlockListAdapter)) {
            if (list != null && list.blockListApps.remove(packageName)) list.c()
        }
    }

    /** A harmful app was installed: add it to the list. */
    fun add(threat: ThreatInfo) {
        val packageName = threat.blockListApp ?: return
        val list = blockListAdapter
        if (list == null) {
            if (!localList.contains(packageName)) localList.add(packageName)
        } else if (!list.blockListApps.contains(packageName)) {
            addBlockedApp(packageName)
            list.c()
        }
    }

    /** A new finding for the issue list. */
    fun handleThreat(threat: ThreatInfo) {
        val code = threat.vulnerabilityCode ?: return
        if (issues.any { it.vulnerabilityCode == code }) return
        issues.add(threat)
        if (!AppSyrovioInteractor.pendingCodes.contains(code)) AppSyrovioInteractor.pendingCodes.add(code)
        val adapter = issueListAdapter ?: IssueListAdapter(issues).also {
            issueListAdapter = it
            IssueListAdapter.instance = it
        }
        adapter.c()
        updateIssuesCount()
    }

    fun showThreat(threat: ThreatInfo) = showIssueDetails(threat)

    fun showInfo(threat: ThreatInfo) {
        if (viewsReady()) b_msg.text = threat.detectionMessage
    }

    /** The user skipped or fixed [threat]: it leaves the list, and the dialog closes when none is left. */
    fun removeIssue(threat: ThreatInfo) {
        val position = issues.indexOfFirst { it.vulnerabilityCode == threat.vulnerabilityCode }
        if (position >= 0) {
            issueListAdapter?.removeItem(position, threat) ?: issues.removeAt(position)
        }
        updateIssuesCount()
        if (issues.isEmpty()) {
            AppSyrovioInteractor.scanCallback?.onIssuesCleared()
            issueDialog?.dismiss()
        }
    }

    fun onIssueSelected(threat: ThreatInfo) {
        selected = threat
        showInfo(threat)
    }

    /** Shows the fix card of [threat] in place of the list. */
    fun showIssueDetails(threat: ThreatInfo) {
        selected = threat
        if (!viewsReady()) return
        showInfo(threat)
        clIssuesListView.visibility = View.GONE
        cvLayoutFixIssue.visibility = View.VISIBLE
        btnFixIssue.setOnClickListener(ScanActionClickListener(this, threat, 0))
        btnSkipIssue.setOnClickListener(ScanActionClickListener(this, threat, 4))
    }

    fun onBlockOptionSelected() {
        blockMode = true
        if (viewsReady()) b_blk_btn.visibility = View.VISIBLE
    }

    /** The block button's countdown ran out for a finding that does not close the app. */
    fun onCountdownFinished() {
        if (viewsReady()) c_blk_btn.isEnabled = true
    }

    /** Closes the block UI, then shows the warning list for [rule]. */
    fun dismissBlockUiAndCheckWarnList(rule: RuleItem?, source: String) {
        AppSecurityHelper.logInfo(TAG, source)
        issueDialog?.dismiss()
        detailDialog?.dismiss()
        if (rule != null) AppSyrovioInteractor.scanManager?.addThreat(AppSyrovioInteractor.scanManager!!.getThreatInfo(rule.ruleid))
    }

    /** The finding whose details are shown. */
    var selected: ThreatInfo? = null

    companion object {
        @JvmStatic var instance: BlockUiController? = null

        // Adapters
        @JvmStatic var blockListAdapter: AppBlockList? = null
        @JvmStatic var scanBlockListAdapter: AppBlockList? = null
        @JvmStatic var reportBlockListAdapter: AppBlockList? = null
        @JvmStatic var issueListAdapter: IssueListAdapter? = null

        var adapter: AppBlockList?
            get() = blockListAdapter
            set(value) { blockListAdapter = value }
        var appBlockList: AppBlockList?
            get() = blockListAdapter
            set(value) { blockListAdapter = value }
        var primaryBlockList: AppBlockList?
            get() = scanBlockListAdapter
            set(value) { scanBlockListAdapter = value }
        var secondaryBlockList: AppBlockList?
            get() = reportBlockListAdapter
            set(value) { reportBlockListAdapter = value }

        // Lists
        /** Harmful packages found before the block-list adapter existed. */
        @JvmStatic val localList: MutableList<String> = ArrayList()
        /** Open findings of the issue dialog. */
        @JvmStatic val issues: ArrayList<ThreatInfo> = ArrayList()

        val pendingBlockList: MutableList<String> get() = localList
        val blockedApps: MutableList<String> get() = localList
        val issueList: ArrayList<ThreatInfo> get() = issues
        val issuesList: ArrayList<ThreatInfo> get() = issues

        // Dialogs
        @JvmStatic var issueDialog: Dialog? = null
        @JvmStatic var detailDialog: Dialog? = null

        // Views
        @JvmStatic lateinit var b_msg: TextView
        @JvmStatic lateinit var tv_issuesCount: TextView
        @JvmStatic lateinit var c_blk_btn: Button
        @JvmStatic lateinit var b_blk_btn: Button
        @JvmStatic lateinit var b_skip_btn: Button
        @JvmStatic lateinit var b_go_set_btn: Button
        @JvmStatic lateinit var btnSkipIssue: Button
        @JvmStatic lateinit var btnFixIssue: Button
        @JvmStatic lateinit var btnSkipAll: Button
        @JvmStatic lateinit var btn_Close: Button
        @JvmStatic lateinit var checkbox_skip: CheckBox
        @JvmStatic lateinit var cbSkipAll: CheckBox
        @JvmStatic lateinit var cb_ignoreIssueView: CheckBox
        @JvmStatic lateinit var radioButtonYes: RadioButton
        @JvmStatic lateinit var radioButtonNo: RadioButton
        @JvmStatic lateinit var clIssuesListView: ConstraintLayout
        @JvmStatic lateinit var cvLayoutFixIssue: CardView

        fun isSkipAllChecked(): Boolean = cbSkipAll.isChecked

        /** True while the dialog offers blocking rather than fixing. */
        fun isBlockMode(): Boolean = blockMode

        @JvmStatic var blockMode: Boolean = false

        private const val TAG = "RecyclerViewInteractor"

        /** True once the dialog's views are set. */
        fun viewsReady(): Boolean = this::tv_issuesCount.isInitialized && this::b_msg.isInitialized &&
            this::clIssuesListView.isInitialized && this::cvLayoutFixIssue.isInitialized &&
            this::btnFixIssue.isInitialized && this::btnSkipIssue.isInitialized &&
            this::b_blk_btn.isInitialized && this::c_blk_btn.isInitialized

        /** Back to the issue list before the fix opens. */
        fun prepareFix() {
            if (!viewsReady()) return
            cvLayoutFixIssue.visibility = View.GONE
            clIssuesListView.visibility = View.VISIBLE
        }

        /** Opens the fix for the finding [code]: its system settings screen. */
        fun fixIssue(code: Int) {
            val scanManager = AppSyrovioInteractor.scanManager ?: return
            val anchor = TextView(androidx.datastore.preferences.b.y())
            SettingsLinkClickListener(scanManager.getThreatInfo(code), scanManager, anchor).onClick(anchor)
        }
    }
}
