/*
 * Waits 500 ms, makes sure the AddParamsRepository singleton exists, and launches SaveRuleList on
 * it in a new GlobalScope coroutine. run returns once the launch is made, without waiting for the
 * save. Exceptions from the delay or the setup are logged under the AppSyrovioInteractor tag.
 */
package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.main.scan.AddParamsRepository
import ai.syrovio.app.security.main.scan.SaveRuleList
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** After a short delay, hands the server rules to the scan repository to be saved. */
internal class RuleSubmitCoroutine(
    private val rules: List<RuleItem>,
    private val interactor: AppSyrovioInteractor,
) {
    suspend fun run() {
        try {
            delay(500)
            if (AddParamsRepository.instance == null) {
                AddParamsRepository.instance = AddParamsRepository()
            }
            val repository = AddParamsRepository.instance!!
            // Errors thrown inside SaveRuleList are not caught by this try block, since the
            // launched coroutine runs on its own.
            GlobalScope.launch {
                SaveRuleList(repository, rules).run()
            }
        } catch (e: Exception) {
            AppSecurityHelper.logError(e, "AppSyrovioInteractor", "Exception :: " + e.message)
        }
    }
}
