package ai.syrovio.app.security.main

import ai.syrovio.app.security.remote.RemoteCommandListener
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo

/**
 * Hears the auth-token retry ([ai.syrovio.app.security.remote.AuthRetryCoroutine]) for the call
 * that carried [integrityToken]: a new token repeats that call, a failure is reported as -9.
 */
class AuthTokenCallback(private val handler: AffirmationHandler, private val integrityToken: String) :
    RemoteCommandListener {

    override fun onTokenSuccess() {
        handler.handleToken(integrityToken)
    }

    override fun onTokenFailed(errorCode: String) {
        handler.interactor.reportThreat(ThreatInfo(-9, "F", "calloAuthToken onTokenFailed::Error code: 503||$errorCode"))
    }
}
