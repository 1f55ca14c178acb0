/*
 * Sends a one-time scan-result report and then, if monitoring is on, runs a Frida check after a
 * short wait. It uses the same attestation early return as ServiceSetupTask and relies on the
 * emptyReported flag held on ScanHelper.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import kotlinx.coroutines.delay

class ServiceStartTask(private val rule: RuleItem) {
    suspend fun run() {
        try {
            val scanState = ScanHelper.readScanState()
            val info = AppSyrovioInteractor.attestationInfo
            if (info != null && info.attestationResInfo == NativeInteractor.attestationResult() && scanState.isEmpty()) {
                return
            }

            AppSecurityHelper.logInfo("ScanCore", "Empty_Maps:-" + NativeInteractor.scanResult())
            val map = NativeInteractor.scanResult()

            // emptyReported is shared state on ScanHelper: once it is set, later runs skip this
            // report, and a "failed" scan result never sets it.
            if (map != "failed" && !ScanHelper.emptyReported) {
                ScanHelper.emptyReported = true
                ScanUtils.report(
                    rule,
                    "Empty:-" + map + "|" + ScanUtils.deviceId() + "|" + scanState
                )
            }

            // When monitoring is off, run ends here, so neither the 3000 ms wait nor verifyFrida
            // happens.
            if (!AppSyrovioInteractor.monitoringEnabled) return

            delay(3000)
            ScanHelper.verifyFrida(rule)
        } catch (e: UnsatisfiedLinkError) {
            // UnsatisfiedLinkError is an Error, so it is caught apart from Exception and logged
            // without a throwable.
            AppSecurityHelper.logError(null, "ScanCore", ">>>>>>>>>>>> newFridaVerify: Error: $e")
        } catch (e: Exception) {
            AppSecurityHelper.logError(e, "ScanCore", ">>>>>>>>>>>> newFridaVerify: Error: $e")
        }
    }
}
