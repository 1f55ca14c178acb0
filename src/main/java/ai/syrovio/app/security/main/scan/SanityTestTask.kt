/*
 * Decides whether ScanHelper.runSanityCheck runs for a rule. It skips the check only when stored
 * attestation info exists, its result equals the native v0() value and the sanity key is empty.
 * Exceptions are logged.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.main.AppSecurityInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import android.util.Log

internal fun runSanityTestTask(rule: RuleItem) {
    try {
           Log.i("ScanCore","Sanity_test..1")
           var key = ScanHelper.sanityKey()
           // Skip when the attestation result is unchanged and no key is pending
           val attestationInfo = AppSecurityInteractor.attestationInfo
           // A null attestationInfo, a different v0() value or a non-empty key each force the
           // check.
           if (attestationInfo != null && (attestationInfo.attestationResInfo == NativeInteractor.v0()) && (key.isEmpty())) return
           ScanHelper.runSanityCheck(rule)

    } catch (e: java.lang.Exception) {
        AppSecurityHelper.logError(e, "ScanCore",  e.toString())
    }
}
