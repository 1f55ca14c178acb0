/*
 * Turns a matched rule and its detection result into a threat report: it stamps session id, time
 * and threat flag onto the rule, builds a ThreatInfo, then dispatches it by rule action and code
 * lists. Any exception, such as a null session manager or missing UI texts, is logged and the
 * report is dropped.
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
import androidx.datastore.preferences.b

class ThreatReportTask(private val threatInfo: RuleItem,
    private val result: String,
                       private val appContext: Context
) {


    suspend fun run() {


        try {
            // These fields are written onto the shared RuleItem before the ThreatInfo is built, so
            // they stay set even if a later step throws.
            threatInfo.mobileSessionID = SessionManager2.instance!!.sessionId()
            threatInfo.threatDateAndTime = ScanUtils.currentDateTime()
            threatInfo.threatDetectedFlag = SessionManager2.instance!!.threatDetected()
            threatInfo.result = result
            val threatObj = ThreatInfo(
                vulnerabilityCode = threatInfo.ruleid,
                shortDescription = threatInfo.title,
                installationSource = ScanUtils.installationSource(appContext, NativeInteractor.Companion.T0()),
                detectionMessage = threatInfo.msg,
                ruleAction = threatInfo.ruleaction,
                shortDescriptionForUI = threatInfo.shortdescription!!,
                recommendation = threatInfo.recommendation!!,
                redirectUrl = threatInfo.redirecturl!!
            )

            // The hostInfo branch comes first, so such rules are recorded even when their code is
            // in ignoredCodes or excludedCodes; only other rules are filtered by those lists.
            when {

                threatInfo.ruleaction == DeviceInfo.hostInfo -> {
                    b.M(threatObj.vulnerabilityCode!!)

                    ScanUtils.affirmationHandler.record(threatInfo)
                }

                threatObj.vulnerabilityCode in AppSyrovioInteractor.ignoredCodes || threatObj.vulnerabilityCode in AppSyrovioInteractor.excludedCodes ->
                    Unit

                else -> {
                    ScanUtils.affirmationHandler.record(threatInfo)

                    AppSyrovioInteractor.instance?.notifyThreat(threatObj)
                }
            }
        } catch (e: Exception) {
            AppSecurityHelper.logError(e, "ScanUtils", ">>>>>>>>>>>> getTheInstallationSourceOfInstalledApps: Error: ${e}")
        }


    }
}
