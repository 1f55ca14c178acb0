/*
 * Handles a rule results response as a coroutine body. It deletes stored findings for each rule in
 * rulesToDelete. It then adds to AppSyrovioInteractor.ruleIds the id of each result whose mobile
 * session matches the current session, and logs the rest as older. A null rulesToDelete or a
 * missing session manager throws, which skips everything after it; the exception is only logged.
 */
package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.SessionManager2
import ai.syrovio.app.security.main.scan.AddParamsRepository
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import androidx.work.impl.model.i
import kotlinx.coroutines.CoroutineScope

class RuleResultProcessor(
    val rulesToDelete: List<RuleItem>?,
    val engine: AffirmationHandler,
    val resultsToProcess: List<RuleItem>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {

            for (rule in rulesToDelete!!) {
                if (AddParamsRepository.instance == null) {
                    AddParamsRepository.instance = AddParamsRepository()
                }
                val ruleId: Int =
                    rule.ruleid
                // Deletion is keyed by the rule id as a string together with that rule's own
                // session id.
                AddParamsRepository.instance!!
                    .vulnerabilityFoundDB_v2
                    .vulnerabilityDAO_v2()
                    .deleteAllDataFromDatabase(
                        ruleId.toString(),
                        rule.mobileSessionID
                    )

                AppSecurityHelper.logInfo(engine.tag,
                    "RulesResult Resp " + "==>>>" + "RULEID Deleted: " + rule.ruleid
                )
            }

            for (item in resultsToProcess) {
                val mobileSessionId = item.mobileSessionID
                val activeSessionId = SessionManager2.instance!!.currentSessionId()

                // Only results from the current session are recorded; a result from any other
                // session is logged and skipped.
                if (mobileSessionId.equals(activeSessionId)) {
                    AppSecurityHelper.logInfo(
                        engine.tag,
                        "RulesResult Resp " + "==>>>" + "RULEID: " + item.ruleid + ">>>>" + item.result
                    )

                    val ruleIdToReport: Int =
                        item.ruleid
                    // The contains check keeps each rule id at most once in the shared list, even
                    // when several results carry it.
                    if (!AppSyrovioInteractor.ruleIds.contains(ruleIdToReport)) {
                        AppSyrovioInteractor.ruleIds.add(ruleIdToReport)
                    }
                } else {
                    AppSecurityHelper.logInfo(engine.tag,
                        "RulesResult Resp " + "==>>>" + "Older RULEID: " + item.ruleid + ">>>>" + item.result
                    )
                }
            }
            if (i.e_2 == null) {
                i.e_2 = i(1)
            }
            // The returned collection is only counted for the log here.
            val dataHaveToSend =
                i.e0()
            AppSecurityHelper.logInfo(engine.tag,
                "dataHaveToSend >>>>>>>>>>>>>: 1.4: " + dataHaveToSend.size
            )

        } catch (e: Exception) {
            AppSecurityHelper.logError(e, engine.tag,
                "Rule Result API: Error: ====::: " + e
            )
        }
    }

}
