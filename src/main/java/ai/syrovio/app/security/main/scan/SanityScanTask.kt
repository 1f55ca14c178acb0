/*
 * Sends a rule result with the current result info when ScanHelper.shouldReportSanity is true. It
 * uses the same attestation early exit as the JIT count task.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.recyclerviewhelper.sendRuleResult
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import android.util.Log
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

suspend fun sanityScanTask(rule: RuleItem) {
    try {
        Log.i("ScanCore", "Sanity_test..200")
        val attestationCode: String = ScanHelper.attestationCode()
        // Skip when the attestation result matches and no attestation code is present
        if (AppSyrovioInteractor.attestationInfo != null &&
            AppSyrovioInteractor.attestationInfo!!
                .attestationResInfo == NativeInteractor.expectedAttestationResult()
        ) {
            // An empty code alone does not skip; the attestation result must also match.
            if (attestationCode.isEmpty()) return
        }

        if (ScanHelper.shouldReportSanity()) {
            // resultInfo is read before the launch, so the coroutine sends the value taken at this
            // point; sendRuleResult runs in GlobalScope and is not awaited.
            val resultInfo = ScanUtils.getResultInfo()
            GlobalScope.launch {
                sendRuleResult(rule, resultInfo)
            }
        }
    } catch (e: Exception) {
        AppSecurityHelper.logError(e, "ScanCore", e.toString())
    }
}
