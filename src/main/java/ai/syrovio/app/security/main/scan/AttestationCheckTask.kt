/*
 * Reports the given rule as a rooted virtual device when the stored attestation result differs
 * from the NativeInteractor v0() value and the device is an emulator on which either root check
 * passes or developer options are on. A matching result, missing attestation info or any exception
 * only produces a log entry.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem

class AttestationCheckTask(private val threatInfo: RuleItem){
    suspend fun run() {
        try {
            if (AppSyrovioInteractor.attestationInfo != null) {
                val attestationRes = AppSyrovioInteractor.attestationInfo!!.attestationResInfo

                if (attestationRes == NativeInteractor.Companion.v0()) {

                    AppSecurityHelper.logInfo("NewAtTest", "Attestation happened.. $attestationRes")
                } else {
                    AppSecurityHelper.logInfo("ScanCore", "isEmulator is t${ScanHelper.isEmulator()}")
                    if (ScanHelper.isEmulator()) {
                        // All three checks run before the OR, so each one executes even when an
                        // earlier one is already true.
                        val isRooted = ScanHelper.checkRooted(null)
                        val isMagisk = ScanHelper.checkRootedAlt(null)
                        val isDevMode = ScanHelper.isDevOptionsEnabled()
                        if (isRooted || isDevMode || isMagisk) {
                            AppSecurityHelper.logInfo("ScanCore", "isRootedEmulatortrue")
                            AppSecurityHelper.logInfo("NewAtTest", "Attestation happened.. $attestationRes Dev-option enabled")
                            // The detail string is the raw attestation result followed by "
                            // |-|RootedVirtualDevice", so a result R yields "R
                            // |-|RootedVirtualDevice".
                            ScanUtils.reportRule(
                                threatInfo,
                                "$attestationRes |-|RootedVirtualDevice"
                            )
                        }
                    }

                }
            } else {
                AppSecurityHelper.logInfo("ScanUtils", "Attestation not happened..")
            }
        } catch (e: Exception) {
            AppSecurityHelper.logError(null, "ScanUtils", e.toString())
        }
    }
}
