/*
 * Stamps a rule with the session ID, current time and detected flag from SessionManager2, then
 * builds a found ThreatInfo from it. It either records the rule and adds the threat, or, for
 * host-info rules, stores the vulnerability code and records the rule. Failures are logged and
 * dropped, including a null SessionManager2 instance or a missing description, recommendation or
 * redirect URL.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.DeviceInfo
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.SessionManager2
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo
import android.content.Context

suspend fun threatReportSaver(rule: RuleItem, context: Context) {
    try {
        rule.mobileSessionID = SessionManager2.instance!!.mobileSessionId()
        rule.threatDateAndTime = ScanUtils.currentDateTime()
        rule.threatDetectedFlag = SessionManager2.instance!!.threatDetectedFlag()
        val threat = ThreatInfo(
            rule.ruleid,
            rule.title,
            ScanUtils.buildThreatInfo(context, NativeInteractor.threatFoundKey()),
            rule.msg,
            rule.ruleaction,
            rule.shortdescription!!,
            rule.recommendation!!,
            rule.redirecturl!!
        )

        // A non-host-info rule whose code is in excludedCodes or skippedCodes matches neither
        // branch, so it is neither recorded nor added.
        if (rule.ruleaction != DeviceInfo.hostInfo &&
            !AppSyrovioInteractor.excludedCodes.contains(threat.vulnerabilityCode) &&
            !AppSyrovioInteractor.skippedCodes.contains(threat.vulnerabilityCode)
        ) {
            ScanUtils.threatRecorder.recordRule(rule)
            AppSyrovioInteractor.instance?.addThreat(threat)
        } else if (rule.ruleaction == DeviceInfo.hostInfo) {
            // vulnerabilityCode is forced non-null; a null throws before the rule is recorded.
            androidx.datastore.preferences.b.M(threat.vulnerabilityCode!!)
            ScanUtils.threatRecorder.recordRule(rule)
        }
    } catch (e: Exception) {
        AppSecurityHelper.logError(e, "ScanUtils", ">>>>>>>>>>>> isDeviceLockCheck: Error: $e")
    }
}
