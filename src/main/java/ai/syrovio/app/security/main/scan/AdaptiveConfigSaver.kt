/*
 * Stores a rule's adaptive configuration, but only when the rule has one and its adaptiveFlag is
 * "Y". The three message fields, the conditional title, the time period and the rule id are each
 * encoded with one key from the owner's sharedHelper. The encoded values go into a RuleConfig,
 * which is then passed to i.I0. Any other rule is skipped.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.RuleConfig
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import androidx.work.impl.model.i

class AdaptiveConfigSaver(private val ruleItem: RuleItem, private val owner: ScanDBHelper) {
    fun save() {
        try {
            if (ruleItem.adaptiveConfig != null && ruleItem.adaptiveFlag == "Y") {
                // The key is fetched once and used for all six encoded fields.
                val key = owner.sharedHelper!!.Y()
                val adaptiveConfig = ruleItem.adaptiveConfig!!
                val ruleConfig = RuleConfig().apply {
                    // Each !! throws if its field is null; the catch then logs the error and no
                    // RuleConfig is passed on for this rule.
                    yesMessage = ScanDBHelper.encode(owner, adaptiveConfig.yesmessage!!, key)
                    conditionalTitle = ScanDBHelper.encode(owner, adaptiveConfig.conditionaltitle!!, key)
                    noMessage = ScanDBHelper.encode(owner, adaptiveConfig.nomessage!!, key)
                    // timeperiod is turned into its string form so it goes through the same encode
                    // call as the text fields.
                    timePeriod = ScanDBHelper.encode(owner, adaptiveConfig.timeperiod!!.toString(), key)
                    conditionalMessage = ScanDBHelper.encode(owner, adaptiveConfig.conditionalmsg!!, key)
                    ruleId = ScanDBHelper.encode(owner, ruleItem.ruleid.toString(), key)
                }
                // The log shows the encoded title next to the plain rule id.
                AppSecurityHelper.logInfo("ScanDBHelper", "saveBlockListApp ====>> 2: " + ruleConfig.conditionalTitle + "==" + ruleItem.ruleid + "...")
                i.I0(ruleConfig)
            }
        } catch (e: Exception) {
            AppSecurityHelper.logError(null, "ScanDBHelper", e.toString())
        }
    }
}
