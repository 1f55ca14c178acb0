package ai.syrovio.app.security.recyclerviewhelper

import ai.syrovio.app.security.common.helper.AppBlockList
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo
import android.app.Dialog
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
        TODO("issue 6")
    }

    /** A blocked app was uninstalled: drop it from the list. */
    fun remove(threat: ThreatInfo) {
        TODO("issue 6")
    }

    /** A harmful app was installed: add it to the list. */
    fun add(threat: ThreatInfo) {
        TODO("issue 6")
    }

    fun handleThreat(threat: ThreatInfo) {
        TODO("issue 6")
    }

    fun showThreat(threat: ThreatInfo) {
        TODO("issue 6")
    }

    fun showInfo(threat: ThreatInfo) {
        TODO("issue 6")
    }

    fun removeIssue(threat: ThreatInfo) {
        TODO("issue 6")
    }

    fun onIssueSelected(threat: ThreatInfo) {
        TODO("issue 6")
    }

    fun showIssueDetails(threat: ThreatInfo) {
        TODO("issue 6")
    }

    fun onBlockOptionSelected() {
        TODO("issue 6")
    }

    fun onCountdownFinished() {
        TODO("issue 6")
    }

    /** Closes the block UI, then shows the warning list for [rule]. */
    fun dismissBlockUiAndCheckWarnList(rule: RuleItem?, source: String) {
        TODO("issue 6")
    }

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
        fun isBlockMode(): Boolean {
            TODO("issue 6")
        }

        fun prepareFix() {
            TODO("issue 6")
        }

        /** Opens the fix for the finding [code]. */
        fun fixIssue(code: Int) {
            TODO("issue 6")
        }
    }
}
