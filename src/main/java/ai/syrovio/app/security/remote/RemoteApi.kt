package ai.syrovio.app.security.remote

import ai.syrovio.app.security.shouldnotobfuscated.dto.FeatureConfig
import ai.syrovio.app.security.shouldnotobfuscated.dto.HandshakeRequest
import ai.syrovio.app.security.shouldnotobfuscated.dto.RulesResult
import ai.syrovio.app.security.shouldnotobfuscated.dto.ServerStatusResponse
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.selmedor.origin.MainApplication

/**
 * Every server call of the security SDK, sent as JSON over the certificate-pinned Volley queue
 * ([CertPinnedVolley]). Each call takes the request body and its success and error listeners;
 * the success listener gets the answer read into the DTO of that call.
 */
object RemoteApi {

    /** System property naming the server (tests and the start command set it). */
    const val BASE_URL_PROPERTY = "syrovio.server.url"

    /** The server's base URL: [BASE_URL_PROPERTY], else the server on this machine. */
    val baseUrl: String
        get() = (System.getProperty(BASE_URL_PROPERTY) ?: "https://127.0.0.1:8443/").let { if (it.endsWith("/")) it else "$it/" }

    /** Handshake: the channel's licence check. Answer: [ServerStatusResponse]. */
    fun sendHandshake(request: HandshakeRequest, listener: Response.Listener<*>, errorListener: Response.ErrorListener) =
        send("handshake", request, ServerStatusResponse::class.java, listener, errorListener)

    /** Affirmation with the integrity token; the answer is passed on as text (verdict and rule list). */
    fun doAffirmation(request: HandshakeRequest, listener: Response.Listener<*>, errorListener: Response.ErrorListener) =
        send("doAffirmation", request, String::class.java, listener, errorListener)

    /** A new auth token for the session. Answer: [ServerStatusResponse] with the token. */
    fun requestAuthToken(request: HandshakeRequest, listener: Response.Listener<*>, errorListener: Response.ErrorListener) =
        send("authToken", request, ServerStatusResponse::class.java, listener, errorListener)

    /** The stored findings (rule results). Answer: [RulesResult]. */
    fun sendRulesResult(request: HandshakeRequest, listener: Response.Listener<*>, errorListener: Response.ErrorListener) =
        send("rulesResult", request, RulesResult::class.java, listener, errorListener)

    /** The alerts the user skipped. Answer: [FeatureConfig] (status, statusDesc). */
    fun sendSkipAlert(request: HandshakeRequest, listener: Response.Listener<*>, errorListener: Response.ErrorListener) =
        send("skipAlert", request, FeatureConfig::class.java, listener, errorListener)

    /** Sends the JWT after a time or time-zone change. Answer: [ServerStatusResponse] with the server's time. */
    fun sendRequest(request: HandshakeRequest, listener: Response.Listener<*>, errorListener: Response.ErrorListener) =
        send("timeCheck", request, ServerStatusResponse::class.java, listener, errorListener)

    fun callCustRefId(request: HandshakeRequest, listener: Response.Listener<*>, errorListener: Response.ErrorListener) =
        send("custRefId", request, ServerStatusResponse::class.java, listener, errorListener)

    fun callDevProps(request: HandshakeRequest, listener: Response.Listener<*>, errorListener: Response.ErrorListener) =
        send("devProps", request, ServerStatusResponse::class.java, listener, errorListener)

    @Suppress("UNCHECKED_CAST")
    private fun send(path: String, request: HandshakeRequest, responseType: Class<*>,
                     listener: Response.Listener<*>, errorListener: Response.ErrorListener) {
        val queue = CertPinnedVolley.requestQueue
            ?: CertPinnedVolley.createPinnedRequestQueue(
                androidx.datastore.preferences.b.y().applicationContext as MainApplication
            ).also { CertPinnedVolley.requestQueue = it }
        if (queue == null) {
            errorListener.onErrorResponse(VolleyError("$path: no pinned request queue"))
            return
        }
        queue.add(GsonRequest(baseUrl + path, Gson().toJson(request), responseType,
            listener as Response.Listener<Any?>, errorListener))
    }
}
