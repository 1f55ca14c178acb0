/*
 * Compares the installed app's versionName with an expected version taken from the rule's
 * additional parameters. It reports the rule with the installed version when
 * ScanUtils.isVersionSafe returns false. Parameters come from the rule itself, falling back to
 * ScanUtils.addParamsRepository by rule id; with no parameters from either source, nothing is
 * checked or reported.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper.logError
import ai.syrovio.app.security.common.helper.AppSecurityHelper.logInfo
import ai.syrovio.app.security.shouldnotobfuscated.dto.AddParam
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import android.content.Context

internal class VersionChecker(
    private val rule: RuleItem,
    private val context: Context
) {

    suspend  fun run() {
        try {
            var currentAppVersionCode = ""
            var addparmsList: List<AddParam> = rule.addparmsList.orEmpty()
            if (addparmsList.isEmpty())
                addparmsList = ScanUtils.addParamsRepository.getAddParams(rule.ruleid)
            if (addparmsList.isNotEmpty()) {
                // Only the last parameter's addpar1 survives the loop, so with parameters whose
                // addpar1 values are 5 and then 7, the expected version is "7".
                for (addParam in addparmsList) {
                    currentAppVersionCode = addParam.addpar1.toString()
                }
                val pInfo = context.packageManager.getPackageInfo(context.packageName, 1);
                if (ScanUtils.isVersionSafe(pInfo.versionName, currentAppVersionCode)) {
                    logInfo("ScanUtils", "Safe Response version : ${pInfo.versionName}")
                } else {
                    logInfo(
                        "ScanUtils",
                        "UnSafe Response: current version${pInfo.versionName}expected Version : $currentAppVersionCode"
                    )
                    // The reported detail is only the installed versionName; the expected version
                    // appears solely in the log line above.
                    ScanUtils.reportRule(rule, pInfo.versionName)
                }
            }
        } catch (e: java.lang.Exception) {
            // Failures from the repository lookup, the package query or the comparison all end
            // here without reporting the rule.
            logError(
                e,
                "ScanUtils",
                ">>>>>>>>>>>> isThisLowVersionApplication: Error: $e"
            )
        }
    }

}
