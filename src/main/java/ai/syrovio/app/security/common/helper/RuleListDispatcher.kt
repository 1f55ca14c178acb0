/*
 * Hands the config's rule list and the shared AddParamsRepository, created on first use, to
 * SaveRuleList in a GlobalScope coroutine, so dispatch returns before the save finishes.
 */
package ai.syrovio.app.security.common.helper

import ai.syrovio.app.security.main.scan.AddParamsRepository
import ai.syrovio.app.security.main.scan.SaveRuleList
import ai.syrovio.app.security.shouldnotobfuscated.dto.FeatureConfig
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RuleListDispatcher(private val sourceDto: FeatureConfig) {

    suspend fun dispatch() {
        try {
            if (AddParamsRepository.instance == null) {
                AddParamsRepository.instance = AddParamsRepository()
            }
            val repository = AddParamsRepository.instance!!
            // A null ruleList throws here, before any coroutine starts, and the catch logs it.
            val ruleList = sourceDto.ruleList!!
            GlobalScope.launch {
                SaveRuleList(repository, ruleList).run()
            }
        } catch (e: Exception) {
            LogHelper.logException(e, "Exception :: ", "JsonFileLoader", e)
        }
    }
}
