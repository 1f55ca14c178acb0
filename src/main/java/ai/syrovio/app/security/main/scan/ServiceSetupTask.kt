/*
 * Scans installed packages and reports, under the given rule, a JSON list of the package names
 * that ScanUtils.isSafePackage rejects. It returns early when the cached attestation result equals
 * the native one and there is no saved scan state, or when ScanHelper.isSkipped is true.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import android.content.Context
import com.google.gson.Gson

class ServiceSetupTask(private val rule: RuleItem, private val context: Context) {
    suspend fun run() {
        try {
            val scanState = ScanHelper.readScanState()
            val info = AppSyrovioInteractor.attestationInfo
            if (info != null && info.attestationResInfo == NativeInteractor.attestationResult() && scanState.isEmpty()) {
                return
            }

            if (ScanHelper.isSkipped(context)) return

            try {
                val IUnsafeAppsList: MutableList<String> = ArrayList()
                val pm = context.packageManager!!
                var unsafeCount = 0
                val packs = pm.getInstalledPackages(0)
                for (packageInfo in packs) {
                    if (!ScanUtils.isSafePackage(packageInfo)) {
                        unsafeCount++
                        IUnsafeAppsList.add(packageInfo.packageName)
                    }

                }
                // The report is sent only for ten or fewer flagged apps, zero included, which
                // sends "[]"; for example, 3 flagged apps report their three names, while 11
                // report nothing.
                if (unsafeCount <= 10) {
                    AppSecurityHelper.logInfo(
                        "ScanCore",
                        "unsafe$unsafeCount--" + Gson().toJson(IUnsafeAppsList)
                    )
                    ScanUtils.report(rule, Gson().toJson(IUnsafeAppsList))
                }
            } catch (Ex: Exception) {
                // This inner catch logs package-scan failures under the ScanCore tag, while the
                // outer one catches failures from the state and skip checks.
                AppSecurityHelper.logError(Ex, "ScanCore", Ex.toString())
            }
        } catch (e: Exception) {
            AppSecurityHelper.logError(e, "TAG", ">>>>>>>>>>>> installAppsBehaviour: Error: $e")
        }
    }
}
