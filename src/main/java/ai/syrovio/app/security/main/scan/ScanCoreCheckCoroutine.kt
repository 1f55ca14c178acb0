/*
 * Runs one check for the given rule. It reads a string and two numbers from NativeInteractor, logs
 * them, and reports a threat through ScanUtils when the string is not "Not-found" or either number
 * equals 1. The check is skipped when a stored attestation result equals NativeInteractor.v0() and
 * ScanHelper returns no scan status.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.main.AppState
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem

class ScanCoreCheckCoroutine(private val report: RuleItem) {
    suspend fun run() {

        try {

            val rs = ScanHelper.getScanStatus()
            if ((AppState.attestationInfo != null) && ((AppState.attestationInfo!!.attestationResInfo == NativeInteractor.v0()) && (rs.isEmpty()))) return
            var str = NativeInteractor.s()
            AppSecurityHelper.logDebug(
                "ScanCore",
                "Dalvik-Dex:-$str"
            )
            AppSecurityHelper.logDebug(
                "ScanCore",
                "Debuggable-Ro-${NativeInteractor.l()}"
            )
            AppSecurityHelper.logDebug(
                "ScanCore",
                "persistDebuggable-${NativeInteractor.P()}"
            )

            if (str != "Not-found" || NativeInteractor.l()==1||NativeInteractor.P()==1) {
                // The details join the three values with "||" and then append
                // ScanUtils.getScanDetails().
                ScanUtils.reportThreat(
                    report,
                    "Dalvik-Dex:-$str||Debuggable-Ro-${NativeInteractor.l()}||persistDebuggable-${NativeInteractor.P()}|" + ScanUtils.getScanDetails()
                )
            }

        }catch (e: Exception) {
            // Any exception is only logged, so a failing read reports nothing.
            AppSecurityHelper.logError(null, "ScanCore", e.toString())
        }
    }
}
