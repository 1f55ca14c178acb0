/*
 * Handles the rule for the app running in debug mode. It logs whether the manifest debuggable flag
 * is set. When AppSyrovioInteractor.isDebuggable is true and the rule's method name contains
 * isApplicationDebuggingModeEnabled, it stamps the rule with session and time data and builds a
 * found ThreatInfo. That threat is then recorded and added, or, for host-info rules, its
 * vulnerability code is stored and the rule recorded. Any exception is logged and swallowed.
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
import android.content.pm.ApplicationInfo

suspend fun debugScanTask(context: Context, rule: RuleItem) {
    try {
        // This manifest flag is only logged; reporting depends on
        // AppSyrovioInteractor.isDebuggable, so the two can disagree.
        if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            AppSecurityHelper.logInfo("AppDebug-TestScan", "Yes Debuggable")
        } else {
            AppSecurityHelper.logInfo("AppDebug-TestScan", "No Not a Debuggable")
        }

        AppSecurityHelper.logInfo("AppDebug-TestScan", "IsDebuggable : ${AppSyrovioInteractor.isDebuggable}")
        if (AppSyrovioInteractor.isDebuggable) {
            // The match uses contains, so any method name that includes this text takes this
            // branch.
            if (rule.methodname.contains("isApplicationDebuggingModeEnabled")) {
                // SessionManager2.instance must already exist; a null throws here, before any
                // threat is built, and is only logged.
                rule.mobileSessionID = SessionManager2.instance!!.mobileSessionId()
                rule.threatDateAndTime = ScanUtils.currentDateTime()
                rule.threatDetectedFlag = SessionManager2.instance!!.threatDetectedFlag()
                rule.result = AppSyrovioInteractor.scanResult.toString()
                // shortdescription, recommendation and redirecturl are forced non-null, so a
                // missing one aborts the report through the catch block.
                val threat = ThreatInfo(
                    rule.ruleid,
                    rule.title,
                    ScanUtils.buildThreatInfo(
                        context,
                        NativeInteractor.threatFoundKey()
                    ),
                    rule.msg,
                    rule.ruleaction,
                    rule.shortdescription!!,
                    rule.recommendation!!,
                    rule.redirecturl!!
                )

                // Report the threat unless the rule action is host info or the code is excluded or skipped
                if (rule.ruleaction != DeviceInfo.hostInfo &&
                    !AppSyrovioInteractor.excludedCodes
                        .contains(threat.vulnerabilityCode) &&
                    !AppSyrovioInteractor.skippedCodes.contains(threat.vulnerabilityCode)
                ) {
                    // A rule that is not host info but whose code is excluded or skipped matches
                    // neither branch, so it is neither recorded nor added.
                    ScanUtils.threatRecorder.recordRule(rule)
                    AppSyrovioInteractor.instance?.addThreat(threat)
                } else if (rule.ruleaction == DeviceInfo.hostInfo) {
                    // Save the vulnerability code
                    androidx.datastore.preferences.b.M(threat.vulnerabilityCode!!)
                    ScanUtils.threatRecorder.recordRule(rule)
                }
            } else {
                AppSecurityHelper.logInfo("AppDebug-TestScan", "Rule config not found")
            }
        } else {
            AppSecurityHelper.logInfo(
                "ScanUtils",
                ">>>>>>>>>>>isApplicationDebuggingModeEnabled=========else::${context.applicationInfo?.flags}&&${ApplicationInfo.FLAG_DEBUGGABLE}"
            )
        }
    } catch (e: Exception) {
        AppSecurityHelper.logException(e)
    }
}
