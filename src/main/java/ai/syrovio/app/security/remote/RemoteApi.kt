package ai.syrovio.app.security.remote

import ai.syrovio.app.security.shouldnotobfuscated.dto.HandshakeRequest
import com.android.volley.Response

/**
 * Every server call of the security SDK, sent as JSON over the certificate-pinned Volley queue
 * ([CertPinnedVolley]). Each call takes the request body and its success and error listeners.
 */
object RemoteApi {

    /** Handshake (affirmation); also used for the rules result and the skip-alert sync. */
    fun sendHandshake(request: HandshakeRequest, listener: Response.Listener<*>, errorListener: Response.ErrorListener) {
        TODO("issue 4")
    }

    /** Sends the JWT after a time or time-zone change. */
    fun sendRequest(request: HandshakeRequest, listener: Response.Listener<*>, errorListener: Response.ErrorListener) {
        TODO("issue 4")
    }

    fun callCustRefId(request: HandshakeRequest, listener: Response.Listener<*>, errorListener: Response.ErrorListener) {
        TODO("issue 4")
    }

    fun callDevProps(request: HandshakeRequest, listener: Response.Listener<*>, errorListener: Response.ErrorListener) {
        TODO("issue 4")
    }
}
