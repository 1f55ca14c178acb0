/*
 * Sends a Volley GET to a given URL, passed through WidgetUtils.apiUrl, adding only a bearer token
 * header read from its holder at send time.
 */
package com.selmedor.origin

import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import kotlin.jvm.internal.Ref

class AuthorizedRequest(
    url: String,
    private val authToken: Ref.ObjectRef<String?>,
    listener: WidgetResponseListener,
    errorListener: WidgetErrorListener,
) : StringRequest(
    Request.Method.GET,
    WidgetUtils.apiUrl(url),
    listener,
    errorListener
) {
    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        headers["Authorization"] = "Bearer "+authToken.element
        return headers
    }
}
