/*
 * Waits for a pending alert on AppSyrovioInteractor, checking at 0, 3 and 6 seconds, and hands the
 * threat to ScanManager.sendAlert as soon as one is non-empty. If all three checks find it null or
 * empty, it opens the threat's redirect URL and passes a payload built from an empty string to
 * NativeInteractor.processRedirect.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo
import kotlinx.coroutines.delay

suspend fun alertRedirectTask(alert: ThreatInfo, alertSender: ScanManager) {
    try {
        val pendingAlert = AppSyrovioInteractor.pendingAlert
        if (!pendingAlert.isNullOrEmpty()) {
            alertSender.sendAlert(AppSyrovioInteractor.pendingAlert, alert)
            return
        }

        // The first non-empty value ends the task with a send, so the redirect path runs only
        // after all three checks fail.
        delay(3000)

        val pendingAlertAfterFirstRetry = AppSyrovioInteractor.pendingAlert
        if (!pendingAlertAfterFirstRetry.isNullOrEmpty()) {
            alertSender.sendAlert(AppSyrovioInteractor.pendingAlert, alert)
            return
        }

        delay(3000)

        val pendingAlertAfterSecondRetry = AppSyrovioInteractor.pendingAlert
        if (!pendingAlertAfterSecondRetry.isNullOrEmpty()) {
            alertSender.sendAlert(AppSyrovioInteractor.pendingAlert, alert)
            return
        }

        val context = androidx.datastore.preferences.b.y()
        // redirecturl is forced non-null, so a null throws into the catch block and
        // processRedirect is skipped.
        ScanHelper.openRedirectUrl(context, alert.redirecturl!!)

        NativeInteractor.processRedirect(androidx.datastore.preferences.b.y().applicationContext, ScanHelper.buildPayload(""))
    } catch (e: Exception) {
        AppSecurityHelper.logError(null, "ScanAlerts", e.toString())
    }
}
