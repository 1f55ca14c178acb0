/*
 * Prepares a scan by resetting the interactor's scan state and pending rules and clearing the
 * shared scanRunning flag. It then merges ScanState's completed rules into its pending list and
 * passes each pending rule to interactor.filterRule. The filtering loop and the setup each have
 * their own catch, so any Exception is logged and none escapes run().
 */
package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.main.scan.ScanState

class PreFilterScanProcess(private val interactor: AppSyrovioInteractor) {

    fun run() {
        try {
            interactor.resetScanState()
            interactor.clearPendingRules()
            AppSyrovioInteractor.scanRunning = false

            // The total is taken before the merge below, so completed rules are counted once and
            // not twice.
            val totalCount = ScanState.pendingList.size + ScanState.completedList.size + ScanState.ignoredList.size
            val completed = ScanState.completedList
            // Completed rules are moved back to the pending list before filtering
            if (!completed.isNullOrEmpty()) {
                AppSecurityHelper.logInfo("AppSyrovioInteractor", "============>>>>>>>>>>>::Adding")
                ScanState.pendingList.addAll(completed)
            }
            val pending = ScanState.pendingList
            try {
                // If filterRule throws, the inner catch ends the loop, so the rules after the
                // failing one are not filtered.
                for (rule in pending) interactor.filterRule(rule)
            } catch (e: Exception) {
                AppSecurityHelper.logError(e, "AppSyrovioInteractor", ">>>>>>>>>>>> filterMethodBeforeCallingDexLoader: Error: $e")
            }
        } catch (e: Exception) {
            AppSecurityHelper.logError(e, "AppSyrovioInteractor", ">>>>>>>>>>>> startScanPreFilterProcess: Error: $e")
        }
    }
}
