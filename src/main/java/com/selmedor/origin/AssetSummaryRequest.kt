/*
 * Builds a Volley POST carrying a JSON body for the portfolio asset summary, with a bearer token
 * and constant ipAddress and deviceId headers; one profit-loss listener receives both the JSON
 * reply and any error.
 */
package com.selmedor.origin

import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject
import kotlin.jvm.internal.Ref

class AssetSummaryRequest(
    body: JSONObject,
    private val authToken: Ref.ObjectRef<String?>,
    listener: ProfitLossResponseListener,
    errorListener: ProfitLossResponseListener
) : JsonObjectRequest(
    Request.Method.POST,
    WidgetUtils.apiUrl("https://api.broker.example/reports/v2/portfolio/asset-summary"),
    body,
    listener,
    errorListener
) {
    /**
     * The token is read from its holder at send time.
     */
    override fun getHeaders(): Map<String, String> {
        val headers: MutableMap<String, String> = HashMap()
        headers["Authorization"] = "Bearer " + authToken.element
        headers["ipAddress"] = "1.1.1.1"
        headers["deviceId"] = "11111"
        return headers
    }
}
