/*
 * Checks which package installed the app against an allow-list and reports the scan rule when the
 * source is not accepted. On Android R and later an allowed installer must also pass a signing
 * check, and a failure is reported as the name plus a reason after '|'. Any exception is logged
 * and ends the check.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.shouldnotobfuscated.dto.AddParam as AddParamsItem
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import android.content.Context
import android.os.Build
import androidx.datastore.preferences.b

class InstallSourceChecker(
    private val scanRule: RuleItem,
    private val context: Context
) {
    fun check() {
        try {

            val permitedapplist = ArrayList<String>()

            // The rule's own params win, and the repository is asked by rule id only when they are
            // null or empty.
            val addParamsList: List<AddParamsItem> = scanRule.addparmsList.let {
                if(!it.isNullOrEmpty())
                    scanRule.addparmsList!!
                else
                    ScanUtils.addParamsRepository.getAddParams(scanRule.ruleid)
            }

            // With no configured params, this fixed set of installer package names is the
            // allow-list.
            if (addParamsList.isEmpty()) {
                permitedapplist.addAll(
                    listOf(
                        "com.android.vending",
                        "com.google.android.feedback",
                        "com.sec.android.app.samsungapps",
                        "com.vivo.appstore",
                        "com.xiaomi.mipicks",
                        "com.coloros.oshare",
                    )
                )
            } else {
                // Each param's addpar1 is one allowed installer name. A null value throws, and the
                // catch ends the whole check without a report.
                addParamsList.forEach { permitedapplist.add(it.addpar1!!) }
            }

            val sdkInt = Build.VERSION.SDK_INT

            // Android R and later read the installer from install source info, while older
            // releases use the deprecated call. Either can yield null.
            val initiatingPackageName = if (sdkInt >= Build.VERSION_CODES.R) {
                context.packageManager.getInstallSourceInfo(context.packageName)
                    .installingPackageName
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getInstallerPackageName(context.packageName)
            }

            AppSecurityHelper.logInfo("UnKnowSource", "$permitedapplist")

            // Example: with no configured params, installer "com.android.vending" takes this
            // branch, while "com.example.store" falls to the else-if and is reported by name.
            if (initiatingPackageName !=null && permitedapplist.contains(initiatingPackageName)) {

                if (sdkInt >= Build.VERSION_CODES.R) {

                    val packageManager = b.y().packageManager
                    val installSourceInfo = packageManager.getInstallSourceInfo(context.packageName)
                    val signatureOfInstaller = installSourceInfo.initiatingPackageSigningInfo
                    // A null initiating signer counts as a failed check and is reported with the
                    // installer name.
                    if (signatureOfInstaller == null) {
                        ScanUtils.reportInstallSource(scanRule, "$initiatingPackageName|signatureOfInstaller is null", context)
                        return
                    }
                    // The installer that signed the install must hold the allowed package's own
                    // certificate; else the name was only claimed, and that is reported too.
                    val installerSigners = com.google.android.material.shape.e.b(packageManager, initiatingPackageName)
                    if (installerSigners == null || signatureOfInstaller.apkContentsSigners.none { installerSigners.contains(com.google.android.material.shape.e.a(it)) }) {
                        ScanUtils.reportInstallSource(scanRule, "$initiatingPackageName|signatureOfInstaller mismatch", context)
                        return
                    }
                    AppSecurityHelper.logInfo("ScanUtils","Application Installed From valid source:-${initiatingPackageName}")

                } else {
                    // Below Android R no signature check is done, and any allowed installer is
                    // logged with this same message.
                    AppSecurityHelper.logInfo("ScanUtils","Application Installed From Google Play Store")
                }
                return
            } else if (!initiatingPackageName.isNullOrEmpty()) {
                AppSecurityHelper.logInfo("ScanUtils","Application Installed From Unknown Source${"{${initiatingPackageName.isNullOrEmpty()}}"}")
                ScanUtils.reportInstallSource(scanRule, initiatingPackageName, context)
                return
            }

            AppSecurityHelper.logInfo("ScanUtils","Application Installed From Unknown Source${"{${initiatingPackageName.isNullOrEmpty()}}"}")
            // This is reached only with a null or empty name. An empty name ends here with no
            // report, and a null name is reported only when findAdbSource returns non-null.
            if (initiatingPackageName == null && ScanUtils.findAdbSource() != null) {
                AppSecurityHelper.logInfo("ScanUtils","Application Installed From Unknown Source")
                ScanUtils.reportInstallSource(scanRule, "ADB Or Others Source", context)
            }

        } catch (e: Exception) {
            AppSecurityHelper.logError(e, "ScanUtils",
                ">>>>>>>>>>>> getTheInstallationSourceOfInstalledApps: Error: $e")
        }
    }
}
