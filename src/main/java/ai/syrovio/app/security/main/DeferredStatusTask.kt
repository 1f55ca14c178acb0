package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import kotlinx.coroutines.delay

/** Runs the deferred status check after a short delay. */
class DeferredStatusTask(private val interactor: AffirmationHandler) {
    suspend fun run() {
        try {
            // Cancellation during the delay is caught below and logged like any other error.
            delay(100L)
            interactor.runDeferredStatus()
        } catch (e: Exception) {
            AppSecurityHelper.logError(null, interactor.tag, e.toString())
        }
    }
}
