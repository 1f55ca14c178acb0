package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppBlockList
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo
import android.app.AlertDialog

/** Shrunk name under which MainApplication builds the alert manager. */
typealias q = ScanManager

/**
 * Alert UI of the security SDK: shows one dialog per finding (layout [layoutId], logo [iconId]),
 * takes the user's answer and keeps the harmful-app block lists.
 */
class ScanManager(val layoutId: Int, val iconId: Int) {

    /** True while a finding dialog is on screen. */
    var isScanning: Boolean = false

    /** Code of the last finding shown; 0 when none. */
    var lastCode: Int = 0

    /** Block-list adapters of the old alert UI. */
    var appBlockList: AppBlockList? = null
    var secondBlockList: AppBlockList? = null

    val blockListAdapter: AppBlockList? get() = appBlockList

    /** Shows the alert dialog for a finding. */
    fun addThreat(threat: ThreatInfo) {
        TODO("issue 6")
    }

    /** Countdown of the alert button ran out (kind 1) or another trigger asked to act on it. */
    fun notifyThreat(kind: Int, threat: ThreatInfo) {
        TODO("issue 6")
    }

    fun handleUserResponse(code: Int) {
        TODO("issue 6")
    }

    fun sendAlert(pendingAlert: String?, threat: ThreatInfo) {
        TODO("issue 6")
    }

    /** The user accepted the permission dialog. */
    fun yes(dialog: AlertDialog) {
        TODO("issue 6")
    }

    fun findRule(ruleId: Int): RuleItem? {
        TODO("issue 6")
    }

    fun getRuleById(ruleId: Int): RuleItem? = findRule(ruleId)

    fun getThreatInfo(code: Int): ThreatInfo {
        TODO("issue 6")
    }

    fun isBlockable(code: Int): Boolean {
        TODO("issue 6")
    }

    fun handleThreat(kind: Int, threat: ThreatInfo) {
        TODO("issue 6")
    }

    fun handleResponse(response: ThreatInfo) {
        TODO("issue 6")
    }

    fun processResponse(response: ThreatInfo) {
        TODO("issue 6")
    }

    /** A finding was withdrawn (e.g. USB unplugged): refresh the dialog. */
    fun notifyChange(threat: ThreatInfo?) {
        TODO("issue 6")
    }

    fun resolveThreat(threat: ThreatInfo) {
        TODO("issue 6")
    }

    /** Adds a harmful package to the old UI's block list. */
    fun addToBlockList(packageName: String) {
        appBlockList?.blockListApps?.let { if (!it.contains(packageName)) it.add(packageName) }
    }

    fun addBlockListApp(packageName: String) = addToBlockList(packageName)

    companion object {
        /** The stored rule for [ruleId], or null when the rules are not loaded. */
        fun findRule(ruleId: Int): RuleItem? {
            TODO("issue 6")
        }

        fun createRule(ruleId: Int): RuleItem? = findRule(ruleId)

        fun isKnownVulnerability(code: Int): Boolean {
            TODO("issue 6")
        }

        fun reportUnknownVulnerability(detail: Any?) {
            TODO("issue 6")
        }
    }
}
