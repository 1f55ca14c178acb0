/*
 * Compares the device's Android major version with a blocking version taken from a rule's extra
 * parameters, and reports a threat when the device is at or below it. Parameters come from the
 * rule itself or, when it has none, from a lookup by rule id. Any failure, such as a null or
 * non-numeric version string, is caught and logged, so the check ends without a threat being
 * reported.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.DeviceInfo
import ai.syrovio.app.security.shouldnotobfuscated.dto.AddParam
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import android.os.Build
import com.google.gson.Gson
import java.util.ArrayList

internal class LowerVersionCheck(private val rule: RuleItem) {
    suspend fun run() {
        try {
            var allowParamList: List<AddParam> = ArrayList()
            // The rule's own list is used only when it is non-empty; a null or empty list falls
            // back to the lookup by rule id.
            allowParamList = if (!rule.addparmsList.isNullOrEmpty()) rule.addparmsList!!
                else ScanUtils.instance.getAddParams(rule.ruleid)

            AppSecurityHelper.logInfo("VersionCheck", "${Gson().toJson(allowParamList)}")
            if (allowParamList.isNotEmpty()) {
                // Every parameter overwrites blockVersion, so only the last entry counts; the -1
                // start never survives, because this branch runs only for a non-empty list.
                var blockVersion = -1

                //Getting block version
                allowParamList.forEach { version ->
                    if (version.addpar1!!.contains(".")) {
                        // Keeps only the part before the first dot, e.g. "10.1" gives 10; a null
                        // addpar1 throws at the contains check and goes to the catch.
                        val versionInt = version.addpar1!!.split('.')[0].toInt()
                        blockVersion = versionInt
                    } else {
                        blockVersion = version.addpar1!!.toInt()
                    }
                    AppSecurityHelper.logInfo("ScanUtils", ">>>>>>>>>>>> lowerVersionOfAndroid: Bolcking Version:Android :- $blockVersion")
                }

                //Getting Current Version
                var strCurrentVersion = Build.VERSION.RELEASE
                var currentVersion = -1

                // The current version is derived the same way from the release string, e.g.
                // "8.1.0" gives 8 and "13" gives 13.
                if (strCurrentVersion.contains(".")) {
                    currentVersion = strCurrentVersion.split('.')[0].toInt()
                    AppSecurityHelper.logInfo("ScanUtils", ">>>>>>>>>>>> lowerVersionOfAndroid: current  Version:Android :- $strCurrentVersion ")
                    AppSecurityHelper.logInfo("ScanUtils", ">>>>>>>>>>>> lowerVersionOfAndroid: current  Version:Android Final :- $currentVersion")
                } else {
                    currentVersion = strCurrentVersion.toInt()
                    AppSecurityHelper.logInfo("ScanUtils", ">>>>>>>>>>>> lowerVersionOfAndroid: current  Version:Android Final :- $currentVersion")
                }

                // The comparison is inclusive: with blockVersion 10, a device on 10 is reported
                // and one on 11 is not.
                if (blockVersion >= currentVersion) {
                    AppSecurityHelper.logInfo("ScanUtils", ">>>>>>>>>>>> lowerVersionOfAndroid: UnSafe Response")
                    ScanUtils.handleThreat(rule, DeviceInfo.androidVersion)
                } else {
                    AppSecurityHelper.logInfo("ScanUtils", ">>>>>>>>>>>> lowerVersionOfAndroid: Safe Response")
                }

            } else {
                AppSecurityHelper.logInfo("ScanUtils", ">>>>>>>>>>>> lowerVersionOfAndroid:  is Empty")
            }
        } catch (e: Exception) {
            AppSecurityHelper.logError(e, "ScanUtils", "$e")
        }
    }
}
