/*
 * Checks a single rule and raises it as a threat. A rule is skipped if its id is in the ignored
 * set, or if the id is above 200 and its action equals hostInfo. Otherwise the code builds a
 * ThreatInfo with a device tag, adds the rule through the injected AddParamsRepository and passes
 * the threat to the interactor instance for display. Any exception is logged and swallowed, so
 * callers never see a failure.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper.logInfo
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.hostInfo
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem

internal class AlertRecorder(
    private val rule: RuleItem,
    private val helper: AddParamsRepository
) {

    suspend fun run() {
        try {
            // rAction is true only for ids strictly above 200 whose action equals hostInfo; for
            // example id 201 with that action is suppressed while id 200 with the same action is
            // not.
            val rAction = rule.ruleid > 200 && rule.ruleaction == hostInfo
            if (!AppSyrovioInteractor.getIgnoredRuleIds().contains(rule.ruleid)) {
                if (!rAction) {
                    val threatInfo = ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo(
                        rule.ruleid,
                        rule.title,
                        ScanUtils.buildDeviceTag(
                            androidx.datastore.preferences.b.y(),
                            NativeInteractor.getAppToken()
                        ),
                        rule.msg,
                        rule.ruleaction
                    )
                    // The rule is added before showThreat is called, so when instance is null the
                    // threat is silently not shown but the rule has still been added.
                    helper.addRule(rule)
                    AppSyrovioInteractor.instance?.showThreat(threatInfo)
                }
            }
        } catch (e: Exception) {
            logInfo("ScanDBHelper", e.message.toString())
        }
    }

}
