/*
 * Starts scanning only when the config has rule 1004 and a project number is set; otherwise it
 * logs an error. Any Exception, including one from a null ruleList, is logged rather than thrown.
 */
package ai.syrovio.app.security.common.helper

import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.main.scan.IntegrityTokenRequester
import ai.syrovio.app.security.main.scan.ScanHelper
import ai.syrovio.app.security.shouldnotobfuscated.dto.FeatureConfig
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RuleChecker(private val sourceDto: FeatureConfig) {

    suspend fun check() {
        try {
            val fgCheckRule = sourceDto.ruleList!!.firstOrNull { it.ruleid == 1004 }
            if (fgCheckRule != null && AppSyrovioInteractor.projectNumber.isNotEmpty()) {
                // Key setup and the integrity token request run as separate GlobalScope
                // coroutines, so startScan is not guaranteed to run after key setup has finished.
                GlobalScope.launch {
                    PublicKeyLoader(sourceDto).load()
                }
                ScanHelper.startScan()
                GlobalScope.launch {
                    IntegrityTokenRequester().request()
                }
            } else {
                AppSecurityHelper.logError(null, "JsonFileLoader", "rule or project num is empty")
            }

            // The result of this check is not used.
            val flaggingRuleExists = sourceDto.ruleList!!.firstOrNull { it.ruleid == 1006 } != null
        } catch (e: Exception) {
            LogHelper.logException(e, "Exception :: ", "JsonFileLoader", e)
        }
    }
}
