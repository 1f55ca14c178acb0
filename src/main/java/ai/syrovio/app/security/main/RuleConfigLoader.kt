/*
 * Loads rule configuration as a coroutine body. When AppSyrovioInteractor.resetRules is set, it
 * first rebuilds the rule store from savedRules. It then reads the stored rules and hands them,
 * sorted with RuleComparator(2), to the interactor. An empty store either resets the interactor's
 * state or, when retryOnEmpty is false, launches a MissingRuleConfigTask. Every exception,
 * including a null savedRules or a missing handler, is logged and not rethrown.
 */
package ai.syrovio.app.security.main

import ai.syrovio.app.security.attestation.RuleComparator
import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.main.scan.AddParamsRepository
import ai.syrovio.app.security.main.scan.ScanState
import androidx.work.impl.model.i
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RuleConfigLoader(
    val interactor: AppSyrovioInteractor,
    val retryOnEmpty: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {

            //Reset Rule Config if necessary
            if (AppSyrovioInteractor.resetRules) {
                // Each access to i.e_2 first creates it with i(1) if it is null.
                if (i.e_2 == null) {
                    i.e_2 = i(1)
                }
                (i.e_2!!.a_3 as ArrayList<*>).clear()
                if (i.e_2 == null) {
                    i.e_2 = i(1)
                }
                (i.e_2!!.b_3 as HashMap<*, *>).clear()


                // For each saved rule: convert it, add it, record its adaptive config in
                // ScanState.threatMap when adaptiveFlag is "Y", and let the interactor process it;
                // a null adaptiveConfig on such a rule throws and ends the loop.
                for (ruleConfig in AppSyrovioInteractor.savedRules!!) {
                    if (AddParamsRepository.instance == null) {
                        AddParamsRepository.instance = AddParamsRepository()
                    }
                    val ruleEntity = AddParamsRepository.instance!!.toRuleEntity(ruleConfig)
                    if (i.e_2 == null) {
                        i.e_2 = i(1)
                    }
                    (i.e_2!!.a_3 as ArrayList<Any?>).add(ruleEntity)
                    if (ruleConfig.adaptiveFlag == "Y")
                        ScanState.threatMap[ruleConfig.ruleid] = ruleConfig.adaptiveConfig!!

                    interactor.processRule(ruleConfig)
                }
            }

            if (i.e_2 == null) {
                i.e_2 = i(1)
            }
            val ruleSavedData = i.e_2!!.d0("getRuleConfigDataFromLocalDB")
            AppSecurityHelper.logInfo("AlertsMiss", "" + ruleSavedData.size)

            // With retryOnEmpty true the interactor is reset with false; otherwise the
            // missing-config task is launched in GlobalScope with the current affirmation handler.
            if (ruleSavedData.isEmpty()) {
                if (retryOnEmpty) {
                    AppSecurityHelper.logError(
                        Exception("getRuleConfigDataFromLocalDB====>>> Error: ====>>> ruleSavedData is null"),
                        "AppSyrovioInteractor",
                        "Data: ====>>> callJsonDecryption")
                    interactor.resetState(false)
                } else {
                    AppSecurityHelper.logError(
                        Exception("getRuleConfigDataFromLocalDB ====>>> Error: ====>>> ruleSavedData is null"),
                        "AppSyrovioInteractor",
                        "Error: ====>>> ruleSavedData is null")

                    val handler = AppSyrovioInteractor.affirmationHandler!!
                    GlobalScope.launch(block = MissingRuleConfigTask(handler))
                }
            } else {
                AppSecurityHelper.logInfo("AlertsMiss", "ruleSavedData before" + ruleSavedData.size)
                // Sorting yields a new list, so ruleSavedData itself keeps its order.
                val ruleSavedDataAfterSort = ruleSavedData.sortedWith(RuleComparator(2))
                AppSecurityHelper.logInfo(
                    "AlertsMiss",
                    "ruleSavedDataAfterSort after" + ruleSavedDataAfterSort.size
                )

                interactor.applySortedRules(ruleSavedDataAfterSort)
            }

        } catch (e: Exception) {
            AppSecurityHelper.logError(e, "AppSyrovioInteractor",
                ">>>>>>>>>>>>getRuleConfigDataFromLocalDB Error: " + e
            )
        }
    }
}
