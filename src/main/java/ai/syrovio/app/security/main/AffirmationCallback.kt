package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.main.scan.IntegrityTokenRequester
import ai.syrovio.app.security.remote.ErrorCodeExtractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.FeatureConfig
import ai.syrovio.app.security.shouldnotobfuscated.dto.HandshakeRequest
import ai.syrovio.app.security.shouldnotobfuscated.dto.ProtectionResponse
import ai.syrovio.app.security.shouldnotobfuscated.dto.ServerStatusResponse
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.Gson
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Listener of the handshake and the affirmation, by [kind]: 8 handshake answer (accepted: keep
 * the session token and go on to the integrity token and the affirmation), 9 handshake error
 * (retry; the offline check takes over when none succeeds), 10 affirmation answer for [request]
 * (its verdict and the server's rules go to [AffirmationCoroutine]).
 */
class AffirmationCallback(
    private val handler: AffirmationHandler,
    private val kind: Int,
    private val request: HandshakeRequest? = null,
) : Response.Listener<Any?>, Response.ErrorListener {

    override fun onResponse(response: Any?) {
        try {
            when (kind) {
                8 -> {
                    val status = response as ServerStatusResponse?
                    if (status?.status.equals("S", ignoreCase = true)) {
                        AppSyrovioInteractor.apiCalled = true
                        AffirmationHandler.jwt = status?.token
                        // The answer's value is the Play Integrity project number of the channel.
                        AppSyrovioInteractor.cloudProjectNumber = status?.value.orEmpty()
                        AppSecurityHelper.logInfo(handler.tag, "HandShake: accepted")
                        GlobalScope.launch { IntegrityTokenRequester().request() }
                    } else {
                        AppSecurityHelper.logError(null, handler.tag, "HandShake: refused: ${status?.status}")
                        HandshakeRetryTask(handler).run()
                    }
                }
                10 -> {
                    val text = response as String
                    val verdict = Gson().fromJson(text, ProtectionResponse::class.java)
                    AppSyrovioInteractor.ruleItems = Gson().fromJson(text, FeatureConfig::class.java).ruleList
                    GlobalScope.launch { AffirmationCoroutine(handler, request!!, verdict).run() }
                }
            }
        } catch (e: Exception) {
            AppSecurityHelper.logError(e, handler.tag, "HandShake: =======>:: Error: $e")
        }
    }

    override fun onErrorResponse(error: VolleyError?) {
        AppSecurityHelper.logError(null, handler.tag,
            "HandShake: =======>:: Error code: ${ErrorCodeExtractor.extractErrorCode(error)} $error")
        HandshakeRetryTask(handler).run()
    }
}
