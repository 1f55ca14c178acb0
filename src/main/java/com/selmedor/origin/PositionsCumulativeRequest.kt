/*
 * Builds a Volley POST with a JSON body for cumulative positions, adding a bearer token and
 * constant ipAddress and deviceId headers; the net-positions listener takes success and the widget
 * listener takes errors.
 */
package com.selmedor.origin

import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject
import kotlin.jvm.internal.Ref

class PositionsCumulativeRequest(
    body: JSONObject,
    private val settlementType: Ref.ObjectRef<String?>,
    private val authToken: Ref.ObjectRef<String?>,
    listener: NetPositionsResponseListener,
    errorListener: WidgetResponseListener
) : JsonObjectRequest(
    Request.Method.POST,
    WidgetUtils.apiUrl("https://api.broker.example/books/position/cumulative"),
    body,
    listener,
    errorListener
) {
    /**
     * The settlement type and token holders are read at send time, so later changes to either
     * holder are picked up.
     */
    override fun getParams(): Map<String, String?> {
        val params = HashMap<String, String?>()
        params["accountSettlementType"] = settlementType.element
        return params
    }

    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        headers["Authorization"] = "Bearer " + authToken.element
        headers["ipAddress"] = "1.1.1.1"
        headers["deviceId"] = "11111"
        return headers
    }
}
