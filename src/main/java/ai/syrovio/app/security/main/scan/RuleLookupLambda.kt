/*
 * Looks up a rule by id in the scan manager and, when it is found, builds a ThreatInfo from it and
 * asks the interactor to show the threat screen. An unknown id does nothing, and exceptions are
 * logged.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo

internal class RuleLookupLambda(
    private val ruleId: Int,
) {
    suspend fun run() {
        try {
            // The scan manager is asserted non-null; without it the call throws and only the log
            // in the catch runs.
            val rule = AppSyrovioInteractor.scanManager!!.findRule(ruleId)

            if (rule != null) {
                // The third field is a stored string read under a key from the native layer; a
                // null description, recommendation or redirect URL throws here, so no screen is
                // shown.
                val e =
                    ThreatInfo(
                        rule.ruleid,
                        rule.title,
                        ScanUtils.getStringValue(androidx.datastore.preferences.b.y(), NativeInteractor.r0()),
                        rule.msg,
                        rule.ruleaction,
                        rule.shortdescription!!,
                        rule.recommendation!!,
                        rule.redirecturl!!
                    )

                // With no interactor instance the screen is skipped without error.
                AppSyrovioInteractor.instance?.showThreatScreen(e)
            }
        } catch (e: Exception) {
            AppSecurityHelper.logError(e, "ScanUtils", e.message.toString())
        }
    }
}
