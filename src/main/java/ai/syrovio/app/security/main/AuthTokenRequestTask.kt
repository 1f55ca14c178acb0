package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.remote.AuthRetryCoroutine
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** Requests an auth token in the background; on failure logs the error and falls back. */
class AuthTokenRequestTask(private val interactor: AffirmationHandler, private val authToken: String) {
    fun run() {
        try {
            val authListener = AuthTokenCallback(interactor, authToken)
            // The retry coroutine runs outside this try, so only errors while building the
            // listener or launching reach the fallback below.
            GlobalScope.launch { AuthRetryCoroutine(1003, authListener).run() }
        } catch (e: Exception) {
            AppSecurityHelper.logError(e, interactor.tag, "calloAuthToken: =======>:: Error: $e")
            interactor.fallback()
        }
    }
}
