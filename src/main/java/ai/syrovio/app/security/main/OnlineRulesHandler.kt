/*
 * Switches the interactor and the session to online mode and stores the server rules. For a
 * non-empty list it sorts the rules with RuleComparator(3) and turns each into a repository
 * entity. It also collects force-close times and clear-data flags for rules whose action matches
 * NativeInteractor.y0(). Saving those maps, submitting and dispatching the sorted rules each start
 * as GlobalScope coroutines, while reporting runs inline, so run returns without waiting for the
 * coroutines and they finish in no set order. Failures are logged, not rethrown.
 */
package ai.syrovio.app.security.main

import ai.syrovio.app.security.attestation.RuleComparator
import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.ClearDataFlagSaver
import ai.syrovio.app.security.common.helper.ForceCloseTimeSaver
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.SessionManager2
import ai.syrovio.app.security.main.scan.AddParamsRepository
import ai.syrovio.app.security.main.scan.RuleReporter
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import androidx.work.impl.model.i
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** Persists and dispatches the server ruleset when the app moves to online mode. */
internal class OnlineRulesHandler(
    private val rules: List<RuleItem>?,
    private val interactor: AppSyrovioInteractor,
) {
    suspend fun run() {
        try {
            // These assignments come before the empty check, so even a null or empty list switches
            // to online mode and replaces serverRules.
            AppSyrovioInteractor.connectionMode = "online"
            AppSyrovioInteractor.serverRules = rules
            SessionManager2.instance!!.setMode("online")
            if (!rules.isNullOrEmpty()) {
                val forceCloseMap = HashMap<Int, Int>()
                val clearDataMap = HashMap<Int, Boolean>()
                // Sorting once here means the entity list, the reporter and the submit and
                // dispatch coroutines all see the same order.
                val rulesToSave = rules.sortedWith(RuleComparator(3))
                if (i.e_2 == null) {
                    i.e_2 = i(1)
                }
                (i.e_2!!.a_3 as ArrayList<Any?>).clear()
                rulesToSave.forEach { rule ->
                    if (AddParamsRepository.instance == null) {
                        AddParamsRepository.instance = AddParamsRepository()
                    }
                    val ruleEntity = AddParamsRepository.instance!!.toEntity(rule)
                    if (i.e_2 == null) {
                        i.e_2 = i(1)
                    }
                    (i.e_2!!.a_3 as ArrayList<Any?>).add(ruleEntity)
                    // If two rules share an id, the later rule's values win, because each put
                    // overwrites the earlier entry.
                    if (rule.ruleaction == NativeInteractor.y0()) {
                        forceCloseMap[rule.ruleid] = rule.forceCloseTime
                        clearDataMap[rule.ruleid] = rule.clearDataFlag
                    }
                }
                // Captured once so both saver coroutines write through the same session manager.
                val sessionManager = SessionManager2.instance!!
                GlobalScope.launch(Dispatchers.Default) {
                    ForceCloseTimeSaver(forceCloseMap, sessionManager).run()
                }
                GlobalScope.launch(Dispatchers.Default) {
                    ClearDataFlagSaver(clearDataMap, sessionManager).run()
                }
                RuleReporter.instance?.report(rulesToSave)
                GlobalScope.launch {
                    RuleSubmitCoroutine(rulesToSave, interactor).run()
                }
                GlobalScope.launch(Dispatchers.Default) {
                    RuleDispatchCoroutine(rulesToSave, interactor).run()
                }
            } else {
                AppSecurityHelper.logError(null, "AppSyrovioInteractor", "Server rule is empty")
            }
        } catch (e: Exception) {
            AppSecurityHelper.logError(e, "AppSyrovioInteractor", "Error: " + e.message)
        }
    }
}
