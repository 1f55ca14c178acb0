/*
 * Stamps a rule with the current session id, time, threat flag and this run's result, builds a
 * ThreatInfo from it, then decides between recording with a dialog and recording without one.
 * Rules whose action equals the host-info value are recorded and their code handed on, with no
 * dialog. Any other rule is recorded and shown only when its code is neither excluded nor already
 * displayed. A missing rule is logged, and any exception is caught and logged.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.DeviceInfo
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.SessionManager2
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo

internal class RuleResultHandler(
    private val ruleId: Int,
    private val result: String,
) {
    suspend fun run() {
        try {
            val rule = AppSyrovioInteractor.scanManager!!.findRule(ruleId)

            if (rule != null) {
                // These fields are set on the same rule object that recordThreat later receives,
                // so the record carries this run's session, time, flag and result.
                rule.mobileSessionID = SessionManager2.instance!!.getSessionId()
                val threatDateTime = ScanUtils.getCurrentDateTime()
                rule.threatDateAndTime = threatDateTime
                rule.threatDetectedFlag = SessionManager2.instance!!.getThreatDetectedFlag()
                rule.result = result

                val e =
                    ThreatInfo(
                        rule.ruleid,
                        rule.title,
                        ScanUtils.getStringValue(androidx.datastore.preferences.b.y(), NativeInteractor.T0()),
                        rule.msg,
                        rule.ruleaction,
                        rule.shortdescription!!,
                        rule.recommendation!!,
                        rule.redirecturl!!
                    )

                // A dialog needs all three: an action other than host info, a code not excluded
                // and a code not yet displayed. A non-host rule that fails either code check
                // matches neither branch, so it is neither recorded nor shown.
                if (rule.ruleaction != DeviceInfo.hostInfo && !AppSyrovioInteractor.excludedCodes.contains(e.vulnerabilityCode) && !AppSyrovioInteractor.displayedCodes.contains(e.vulnerabilityCode)) {
                    ScanUtils.instance.recordThreat(rule)
                    AppSyrovioInteractor.instance?.showThreatDialog(e)
                } else if (rule.ruleaction == DeviceInfo.hostInfo) {
                    // Host-info rules skip both code checks; the code is handed on first, then the
                    // rule is recorded.
                    androidx.datastore.preferences.b.M(e.vulnerabilityCode!!)
                    ScanUtils.instance.recordThreat(rule)
                }
            } else {
                AppSecurityHelper.logInfo("ScanUtils", "Rule Id" + ruleId + "Not exists")
            }
        } catch (e: Exception) {
            AppSecurityHelper.logError(e, "ScanUtils", "Error: $e")
        }
    }
}
