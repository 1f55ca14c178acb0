package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.SessionManager2

/** Falls back when the session is not valid, otherwise reports the native status. */
class SecurityStatusCheckTask(private val interactor: AppSyrovioInteractor) {
    fun run() {
        try {
            // If the session manager or the affirmation handler is missing, this throws and is
            // only logged, so neither a fallback nor a status is reported.
            if (!SessionManager2.instance!!.isSessionValid) {
                AppSyrovioInteractor.affirmationHandler!!.fallback()
            } else {
                AppSyrovioInteractor.affirmationHandler!!.onStatus(NativeInteractor.nativeStatus)
            }
        } catch (e: Exception) {
            AppSecurityHelper.logError(e, interactor.logId, e.toString())
        }
    }
}
