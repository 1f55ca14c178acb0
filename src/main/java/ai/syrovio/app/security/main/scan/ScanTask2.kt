/*
 * Wraps a kind code and two untyped values in a Runnable, and run() dispatches on the kind. Kind 0
 * adds a threat's blockListApp to the block list of either the new UI's BlockUiController or the
 * scan manager's adapter. Kind 1 sends the threat and rule to ScanUtils.handleVulnerability,
 * guarded by the shared ScanUtils.closing flag. Kind 2 hands the threat to a BlockUiController.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.recyclerviewhelper.BlockUiController
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.RuleEntity
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo

/**
 * Runs one of several small tasks, selected by [kind], on [payload] and [target].
 */
class ScanTask2 : Runnable {
    /**
     * Selects the branch in run(). Kinds 0 to 2 have their own branch, and any other value does
     * nothing.
     */
    val kind: Int
    /**
     * Cast to ThreatInfo for every kind; target becomes a ScanManager, RuleEntity or
     * BlockUiController for kinds 0, 1 and 2, and any other type throws ClassCastException.
     */
    val payload: Any?
    val target: Any?

    constructor(kind: Int, payload: Any?, target: Any?) {
        this.kind = kind
        this.payload = payload
        this.target = target
    }

    /**
     * Builds a kind 2 task, so run() passes the threat to blockUi.handleThreat.
     */
    constructor(blockUi: BlockUiController, threat: ThreatInfo) : this(2, threat, blockUi)

    override fun run() {
        when (kind) {
        0 -> {
            val threat = payload as ThreatInfo
            val scanManager = target as ScanManager
            if (ScanHelpers.isNewUi()) {
                AppSecurityHelper.logInfo(
                    "NewUiTestApp",
                    ".........ScanAlerts${threat.blockListApp}"
                )
                val ui = BlockUiController.blockListAdapter
                // With no adapter yet, the app is queued in pendingBlockList instead, at most once
                // per app.
                if (ui == null) {
                    val pending = BlockUiController.pendingBlockList
                    AppSecurityHelper.logInfo("NewUUi", "add local list$pending")
                    if (!pending.contains(threat.blockListApp)) {
                        pending.add(threat.blockListApp!!)
                    }
                } else {
                    val existing = ui.blockList
                    // Only an app not already listed is added, and blockListApp must then be
                    // non-null or the !! throws.
                    if (!existing.contains(threat.blockListApp)) {
                        AppSecurityHelper.logInfo("NewUUi", "rv Packages $existing")
                        androidx.transition.addBlockedApp(threat.blockListApp!!)
                        val adapter = BlockUiController.blockListAdapter
                        adapter!!.c()
                    }
                }
            } else {
                // Checks the adapter on AppSyrovioInteractor.scanManager, but adds through the
                // ScanManager given as target.
                if (AppSyrovioInteractor.scanManager!!.blockListAdapter != null) {
                    val h = AppSyrovioInteractor.scanManager!!.blockListAdapter!!
                    val existing = h.blockList
                    if (!existing.contains(threat.blockListApp)) {
                        scanManager.addBlockListApp(threat.blockListApp!!)
                        val adapter = AppSyrovioInteractor.scanManager!!.blockListAdapter!!
                        adapter.c()
                    }
                }
            }
        }
        1 -> {
            val threat = payload as ThreatInfo
            val actionRequired = threat.vulnerabilityActionRequired
            val matches = actionRequired == ScanUtils.decode(
                androidx.datastore.preferences.b.y(),
                NativeInteractor.Companion.x0()
            )
            val rule = target as RuleEntity
            if (matches) {
                AppSecurityHelper.logInfo(
                    "ScanUtils",
                    "Close And Clear App Data  Scautils:" + threat.vulnerabilityCode + ":"
                )
                // On a match, closing is set before the call, so the check below sees true and
                // handleVulnerability runs once; if closing was already true, nothing runs.
                if (!ScanUtils.closing) {
                    ScanUtils.closing = true
                    AppSyrovioInteractor.scanManager!!.isScanning = false
                    ScanUtils.handleVulnerability(threat, rule)
                }
            }
            // Without a match, the vulnerability is still handled, but only while closing is
            // false.
            if (!ScanUtils.closing) {
                AppSyrovioInteractor.scanManager!!.isScanning = false
                ScanUtils.handleVulnerability(threat, rule)
            }
        }
        2 -> {
            val blockUi = target as BlockUiController
            blockUi.handleThreat(payload as ThreatInfo)
        }
        }
    }
}
