package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.main.scan.AddParamsRepository
import ai.syrovio.app.security.main.scan.ScanState
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.RuleEntity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

/** Sorts the rules into lists by their callback flag, then starts the pre-filter scan. */
class LifecycleCategoryFilterTask(private val flaggedItems: List<RuleEntity>, private val interactor: AppSyrovioInteractor) {
    fun run() {
        try {
            for (entity in flaggedItems) {
                // A null callbackFlag matches no branch. Flags outside 0 to 5 are dropped silently.
                when (entity.callbackFlag?.toInt()) {
                    0 -> ScanState.threatList.add(toAddParam(entity))
                    1 -> ScanState.pendingList.add(toAddParam(entity))
                    2 -> ScanState.completedList.add(toAddParam(entity))
                    3 -> ScanState.ignoredList.add(toAddParam(entity))
                    4 -> AppSyrovioInteractor.categoryFourRules.add(toAddParam(entity))
                    5 -> AppSyrovioInteractor.categoryFiveRules.add(toAddParam(entity))
                }
            }

            // This is launched without waiting for it, so the work model may still be initialising
            // when the pre-filter scan starts.
            GlobalScope.launch { WorkModelInitTask(interactor).run() }

            // DONE is set before the scan is launched, so readers can see it while the scan is
            // still running.
            ScanState.statusMessage = "DONE"

            GlobalScope.launch(Dispatchers.Default) { PreFilterScanProcess(interactor).run() }

            AppSecurityHelper.logInfo(interactor.logId, "===========>>>>>>>>>>>::Calling startScanPreFilterProcess from passForLifecycleBasedCategoryFilter")
        } catch (e: Exception) {
            AppSecurityHelper.logError(e, interactor.logId, ">>>>>>>>>>>> passForLifecycleBasedCategoryFilter Error: $e")
        }
    }

    // The repository singleton is created on first use.
    private fun toAddParam(entity: RuleEntity) = run {
        if (AddParamsRepository.instance == null) {
            AddParamsRepository.instance = AddParamsRepository()
        }
        AddParamsRepository.toAddParam(entity)
    }
}
