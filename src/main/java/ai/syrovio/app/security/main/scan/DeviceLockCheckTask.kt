/*
 * Checks whether the device has a secure lock screen through KeyguardManager.isDeviceSecure, only
 * for rules whose method name is exactly automaticLock. An unsecured device is reported by
 * launching threatReportSaver in GlobalScope, which returns without waiting for it. A secured
 * device yields a not-found ThreatInfo that is handed to addLockThreat.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo
import android.app.KeyguardManager
import android.content.Context
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

suspend fun deviceLockCheckTask(context: Context, rule: RuleItem) {
    try {
        val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        AppSecurityHelper.logInfo("ScanUtils", "isDeviceLockCheck1${keyguardManager.isDeviceSecure}")
        val isDeviceSecure = keyguardManager.isDeviceSecure
        AppSecurityHelper.logInfo("ScanUtils", "isDeviceLockCheck${isDeviceSecure}")

        // Any other method name does nothing beyond the two log lines above.
        if (rule.methodname == "automaticLock") { // Specific for Automatic Lock checks
            if (!isDeviceSecure) {
                // The launched coroutine is not tied to the caller, so failures inside
                // threatReportSaver are handled only by its own catch.
                GlobalScope.launch {
                    threatReportSaver(rule, context)
                }
            } else {
                val threat = ThreatInfo(
                    rule.ruleid,
                    rule.title,
                    ScanUtils.buildThreatInfo(context, NativeInteractor.threatNotFoundKey()),
                    rule.msg,
                    rule.ruleaction,
                    rule.shortdescription!!,
                    rule.recommendation!!,
                    rule.redirecturl!!
                )
                AppSyrovioInteractor.instance?.addLockThreat(threat)
            }
        }
    } catch (e: Exception) {
        AppSecurityHelper.logError(e, "ScanUtils", ">>>>>>>>>>>> isDeviceLockCheck: Error: $e")
    }
}
