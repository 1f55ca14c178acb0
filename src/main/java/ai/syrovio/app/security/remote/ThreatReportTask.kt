/*
 * Handles one detected error code by looking up its rule, stamping it with session and time
 * details, and sending it either to reporting or to local recording. execute first drops error
 * code 39 when the device has no connection, then asks the scan manager for the matching rule and
 * builds a ThreatInfo from it. Rules whose action differs from DeviceInfo.hostInfo and whose code
 * is neither ignored nor excluded are stored in AddParamsRepository and reported. Rules with the
 * hostInfo action are passed to b.M and stored without a report.
 */
package ai.syrovio.app.security.remote

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.DeviceInfo
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.SessionManager2
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.main.scan.AddParamsRepository
import ai.syrovio.app.security.main.scan.ScanUtils
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo

import android.content.Context

class ThreatReportTask(private val errorCode: Int, private val context: Context, private val result:  String) {

    /**
     * Every exception, including a failed !! on a null scan manager, session manager or rule
     * field, is caught and logged, so a failure ends the call without any report.
     */
    fun execute(){
        val errorCode = errorCode
        val context = context
        try {
            if (errorCode == 39) {
                if (!ScanUtils.isConnected(
                        context
                    )
                ) {
                    AppSecurityHelper.logInfo("NetworkCallSingleton", "EXit...........")
                    return
                }
            }
            AppSecurityHelper.logInfo("NetworkCallSingleton", "network error $errorCode")
            val rule = AppSyrovioInteractor.scanManager!!.findRule(errorCode)
            // An unknown error code yields no rule and nothing happens; otherwise the rule's
            // fields are set before the checks below choose where it goes.
            if (rule != null) {
                rule.mobileSessionID = SessionManager2.instance!!.mobileSessionId()
                rule.threatDateAndTime = ScanUtils.currentDateTime()
                rule.threatDetectedFlag = SessionManager2.instance!!.isThreatDetected()
                rule.result = result
                val threatInfo = ThreatInfo(
                    rule.ruleid, rule.title, ScanUtils.buildSessionId(
                        context,
                        NativeInteractor.T0()
                    ), rule.msg, rule.ruleaction,rule.shortdescription!!,rule.recommendation!!,  rule.redirecturl!!
                )
                if (rule.ruleaction != DeviceInfo.hostInfo && !AppSyrovioInteractor.ignoredVulnerabilityCodes.contains(
                        threatInfo.vulnerabilityCode
                    ) &&
                    !AppSyrovioInteractor.excludedVulnerabilityCodes.contains(threatInfo.vulnerabilityCode)
                ) {
                    if (AddParamsRepository.instance == null) {
                        AddParamsRepository.instance = AddParamsRepository()
                    }
                    AddParamsRepository.instance!!.addRule(rule)
                    AppSyrovioInteractor.instance?.reportThreat(threatInfo)
                } else if (rule.ruleaction == DeviceInfo.hostInfo) {
                    androidx.datastore.preferences.b.M(threatInfo.vulnerabilityCode!!)
                    if (AddParamsRepository.instance == null) {
                        AddParamsRepository.instance = AddParamsRepository()
                    }
                    AddParamsRepository.instance!!.addRule(rule)
                }
            }
        } catch (e: Exception) {
            AppSecurityHelper.logError(e, "NetworkCallSingleton", "Error2: ************ $e")
        }
    }
}
