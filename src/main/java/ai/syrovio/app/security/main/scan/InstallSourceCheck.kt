/*
 * Compares device security properties with a stored baseline and reports any drift. The baseline
 * is a comma-separated string from SecureUtil.readConfig, and current values come from
 * NativeInteractor.getValue. Mismatches are reported through ScanUtils under the rule, and then
 * checkDeviceProperties runs; when there is no baseline it runs straight away.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.secure_util.SecureUtil
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import android.content.Context

class InstallSourceCheck(private val request: RuleItem, private val context: Context) {
    suspend fun run() {
        try {
            val permissionPackageStrings: ArrayList<String> = ArrayList()
            val actualMap = HashMap<String, String>()
            SecureUtil.context = context
            if (SecureUtil.instance == null) {
                SecureUtil.instance = SecureUtil()
            }
            val secureUtil = SecureUtil.instance!!
            val propertyList =
                arrayListOf("ro.debuggable", "ro.secure", "ro.boot.verifiedbootstate", "ro.boot.flash.locked", "ro.boot.vbmeta.device_state")
            val propertyValues = secureUtil.readConfig()
            if (propertyValues != null && !propertyValues.isEmpty()) {
                var index = 0
                // Matching is by position: the n-th property is compared with the n-th
                // comma-separated entry, so the stored order must follow propertyList.
                val values: List<String> = propertyValues.split(",")
                for (property in propertyList) {
                    val value: String = NativeInteractor.getValue(property)
                    index++
                    if (value != values[index - 1]) {
                        AppSecurityHelper.logInfo("getDeviceBehaviour", "Dec:-" + values[index - 1] + ":current" + value)
                        // Each mismatch is stored as current|stored; for example, a stored "1" and
                        // a current "0" for ro.secure give ro.secure -> "0|1".
                        actualMap[property] = "$value|${values[index - 1]}"
                    }
                }
                // If every value matches the baseline, nothing is reported and
                // checkDeviceProperties is not run.
                if (actualMap.isNotEmpty()) {
                    AppSecurityHelper.logInfo("getDeviceBehaviour", actualMap.toString())
                    ScanUtils.report(request, actualMap.toString())
                    ScanUtils.checkDeviceProperties(
                        propertyList,
                        permissionPackageStrings,
                        secureUtil
                    )
                }
            } else {
                ScanUtils.checkDeviceProperties(
                    propertyList,
                    permissionPackageStrings,
                    secureUtil
                )
            }
        } catch (e: NoClassDefFoundError) {
            // NoClassDefFoundError is an Error, not an Exception, so it needs its own clause;
            // other Errors still propagate.
            AppSecurityHelper.logError(null, "ScanUtils", e.toString())
        } catch (e: Exception) {
            AppSecurityHelper.logError(
                e,
                "ScanUtils",
                ">>>>>>>>>>>> getTheInstallationSourceOfInstalledApps: Error: $e"
            )
        }
    }
}
