/*
 * Stamps a rule with the session ID, the current time, the threat flag and a result built from a
 * native string, builds a ThreatInfo from it, and routes it by ruleaction. If the action is not
 * DeviceInfo.hostInfo and the vulnerability code is in neither excludedCodes nor ignoredCodes, the
 * rule is stored and the interactor's listener is told. If the action equals hostInfo, the code
 * goes to b.M and the rule is stored without notifying anyone. Any exception is logged and
 * swallowed, including a null session manager or a null shortdescription, recommendation or
 * redirecturl.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.DeviceInfo
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.SessionManager2
import ai.syrovio.app.security.main.AppSecurityInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo

internal fun runFridaServerScanTask(rule: RuleItem) {
    try {
        rule.mobileSessionID = SessionManager2.instance!!.getSessionId()
        rule.threatDateAndTime = ScanUtils.currentDateTime()
        rule.threatDetectedFlag = SessionManager2.instance!!.getThreatDetectedFlag()
        // The result has the shape <native string>|-|<suffix>; the separator here is "|-|", not
        // the single "|" used by the other tasks.
        rule.result =NativeInteractor.t() + "|-|" + ScanUtils.resultSuffix()

        val threatInfo = ThreatInfo(
            rule.ruleid,
            rule.title,
            ScanUtils.composeInfo(androidx.datastore.preferences.b.y(), NativeInteractor.T0()),
            rule.msg,
            rule.ruleaction,
            rule.shortdescription!!,
            rule.recommendation!!,
            rule.redirecturl!!
        )

        if (rule.ruleaction != DeviceInfo.hostInfo && !AppSecurityInteractor.excludedCodes.contains(
                threatInfo.vulnerabilityCode
            )
            && !AppSecurityInteractor.ignoredCodes.contains(threatInfo.vulnerabilityCode)
        ) {
            ScanUtils.threatStore.insert(rule)
            AppSecurityInteractor.instance?.onThreatDetected(threatInfo)
        } else if (rule.ruleaction == DeviceInfo.hostInfo) {
            androidx.datastore.preferences.b.M(threatInfo.vulnerabilityCode!!)
            ScanUtils.threatStore.insert(rule)
        }
    } catch (e: Exception) {
        AppSecurityHelper.logError(e, "ScanUtils", ">>>>>>>>>>>> isFridaServerRunning: Error: $e")
    }
}
