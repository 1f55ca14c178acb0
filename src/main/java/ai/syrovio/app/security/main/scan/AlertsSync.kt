/*
 * Forwards stored alerts: it reads the alert list from PreferenceStore and, only when the list is
 * non-empty, sends it through RuleDataSender with AppSyrovioInteractor's affirmation handler.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.PreferenceStore
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.main.RuleDataSender

class AlertsSync(private val owner: ScanManager) {
    suspend fun run() {
        try {
            val alerts = PreferenceStore.instance!!.getAlerts()
            if (alerts.isNotEmpty()) {
                val handler = AppSyrovioInteractor.affirmationHandler
                RuleDataSender(handler!!, alerts).send()
            }
        } catch (e: Exception) {
            // A null store or handler fails the !! checks, and that or any other Exception is only
            // logged here.
            AppSecurityHelper.logError(
                null,
                "ScanAlerts",
                e.toString()
            )
        }
    }
}
