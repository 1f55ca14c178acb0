/*
 * Runs the native script check for a rule and reports any result other than "G" through
 * ScanUtils.reportThreat, joined with device details by "|". The check is skipped only when
 * attestation info exists, its result equals the native success value, and ScanCore reports an
 * empty attestation status.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem

/**
 * Script Result Check Job
 *
 * Checks for script infections and threats
 */
class ScriptResultCheck(private val rule: RuleItem) {

    suspend fun run() {
        try {
            val attestationStatus = ScanCore.getAttestationStatus()

            if (AppSyrovioInteractor.attestationInfo != null &&
                AppSyrovioInteractor.attestationInfo!!.attestationResInfo == NativeInteractor.instance.getAttestationSuccessValue() &&
                attestationStatus.isEmpty()) {
                return
            }

            val scriptResult = NativeInteractor.instance.checkScripts()
            AppSecurityHelper.logInfo("ScanCore", "Script:-$scriptResult")

            // Unlike DelayedThreatCheck, the report runs inline in this coroutine and not in a new
            // launch.
            if (scriptResult != "G") {
                ScanUtils.reportThreat(rule, scriptResult + "|" +  ScanUtils.getDeviceDetails())
            }
        } catch (ex: Exception) {
            AppSecurityHelper.logError(ex, "ScanCore", ex.toString())
        }
    }

}
