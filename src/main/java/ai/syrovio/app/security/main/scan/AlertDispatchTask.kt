/*
 * Asks the shared affirmation handler to refresh; any exception, including the
 * NullPointerException when that handler is unset, is logged under ScanAlerts and swallowed.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.main.AppSyrovioInteractor

class AlertDispatchTask(private val owner: ScanManager) {

    suspend fun run() {
        try {
            AppSyrovioInteractor.affirmationHandler!!.refresh()
        } catch (e: Exception) {
            AppSecurityHelper.logError(null, "ScanAlerts", "${e}")
        }
    }
}
