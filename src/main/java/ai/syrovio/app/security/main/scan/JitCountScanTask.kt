/*
 * Reports a rule result when the native JIT count is nonzero or ScanHelper returns a non-empty
 * exception response. It skips this when attestation already matched the expected result and no
 * attestation code exists.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem

suspend fun jitCountScanTask(rule: RuleItem) {
    try {
        val attestationCode: String = ScanHelper.attestationCode()
        // Skip when the attestation result matches and no attestation code is present
        if (AppSyrovioInteractor.attestationInfo != null &&
            AppSyrovioInteractor.attestationInfo!!
                .attestationResInfo == NativeInteractor.expectedAttestationResult()
        ) {
            // With null attestationInfo or a non-matching result, the scan continues whatever the
            // attestation code is.
            if (attestationCode.isEmpty()) return
        }

        val jitCount = NativeInteractor.jitCount()
        AppSecurityHelper.logInfo("ScanCore", "JIT_COUNT:-$jitCount")
        val exceptionRes = ScanHelper.exceptionResponse()
        if (jitCount != 0 || exceptionRes.isNotEmpty()) {
            AppSecurityHelper.logInfo("verifyCertificateChain", "JIT_COUNT:-$jitCount")
            // An empty exception response is written as G. For example, count 2 with no response
            // gives JIT_COUNT:-2||ExceptionRes:-G| followed by the result info.
            ScanUtils.logScanResult(
                rule,
                "JIT_COUNT:-$jitCount||ExceptionRes:-${if (exceptionRes.isEmpty()) "G" else exceptionRes}|${ScanUtils.getResultInfo()}"
            )
        }
    } catch (e: Exception) {
        AppSecurityHelper.logError(null, "ScanCore", e.toString())
    }
}
