/*
 * Asks the server for a fresh session token and reports the outcome to the listener. It builds a
 * handshake request from the affirmation handler and the channel info, then posts it through
 * RemoteApi.requestAuthToken. A good answer stores the token and signals success. Every other
 * outcome, including a refused answer, a network error or an exception, signals failure with a
 * text code.
 */
package ai.syrovio.app.security.remote

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.main.AffirmationHandler
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.HandshakeRequest
import ai.syrovio.app.security.shouldnotobfuscated.dto.ServerStatusResponse
import com.android.volley.Response

/**
 * Asks the server for a new auth token after [reason] (401, or [ErrorCodeExtractor.TIMEOUT] when
 * none was had yet). The token is kept for the session's later calls; [listener] hears whether
 * one came.
 */
class AuthRetryCoroutine(private val reason: Int, private val listener: RemoteCommandListener) {
    fun run() {
        try {
            AppSecurityHelper.logInfo("RE-TRYLOG", "AUTH TOKEN CALLED:-$reason")
            val request = HandshakeRequest().apply {
                deviceDetails = AffirmationHandler.instance?.buildDeviceDetails()
                requestInfo = AffirmationHandler.buildRequestInfo()
                clientInfoHandshake = AppSyrovioInteractor.channelInfo
                // With no channel info, the channel id falls back to 0 and the request still goes
                // out.
                channelId = AppSyrovioInteractor.channelInfo?.channelId ?: 0
            }
            // A network error reaches onTokenFailed as the text of ErrorCodeExtractor's code: the
            // HTTP status, "1003" on a time-out, "-1" otherwise.
            RemoteApi.requestAuthToken(request, Response.Listener<Any?> { response ->
                val token = (response as ServerStatusResponse?)?.token
                // Success needs status "S" in any case and a non-empty token. A null response
                // fails this test, because the nullable equals returns false.
                if (response?.status.equals("S", ignoreCase = true) && !token.isNullOrEmpty()) {
                    // The token is stored before the listener hears of it, so code run from
                    // onTokenSuccess reads the new value.
                    AffirmationHandler.jwt = token
                    listener.onTokenSuccess()
                } else {
                    // A missing status is passed on as the text "null".
                    listener.onTokenFailed(response?.status.toString())
                }
            }, Response.ErrorListener { error ->
                listener.onTokenFailed(ErrorCodeExtractor.extractErrorCode(error).toString())
            })
        } catch (e: Exception) {
            // Only failures while building or queueing the request land here. The callbacks run
            // later, outside this try.
            AppSecurityHelper.logError(e, "NetworkCallSingleton", "calloAuthToken: $e")
            listener.onTokenFailed(e.toString())
        }
    }
}
