package ai.syrovio.app.security.remote

import ai.syrovio.app.security.main.AffirmationHandler
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.Gson
import java.nio.charset.Charset

/**
 * A JSON POST of [RemoteApi]: the body is the request DTO in Gson form, the answer is read into
 * [responseType] (a String answer is handed over as it came). Carries the session's auth token,
 * when there is one, as a bearer token. Not retried by Volley: the callers run their own retries.
 */
class GsonRequest(
    url: String,
    private val body: String,
    private val responseType: Class<*>,
    private val listener: Response.Listener<Any?>,
    errorListener: Response.ErrorListener,
) : Request<Any?>(Method.POST, url, errorListener) {

    init {
        setRetryPolicy(DefaultRetryPolicy(TIMEOUT_MS, 0, 1f))
        setShouldCache(false)
    }

    override fun getBodyContentType(): String = "application/json; charset=utf-8"

    override fun getBody(): ByteArray = body.toByteArray(Charsets.UTF_8)

    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        AffirmationHandler.currentJwt()?.let { headers["Authorization"] = "Bearer $it" }
        return headers
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<Any?> {
        return try {
            val text = String(response.data, Charset.forName("UTF-8"))
            val parsed: Any? = if (responseType == String::class.java) text else Gson().fromJson(text, responseType)
            Response.success(parsed, CertPinnedVolley.parseCacheEntry(response))
        } catch (e: Exception) {
            Response.error(ParseError(e))
        }
    }

    override fun deliverResponse(response: Any?) {
        listener.onResponse(response)
    }

    companion object {
        const val TIMEOUT_MS = 10000
    }
}
