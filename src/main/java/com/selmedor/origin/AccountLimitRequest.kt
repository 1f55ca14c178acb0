/*
 * Builds a Volley POST for the fund limit of one settlement type, sent as a form parameter, with a
 * bearer token and constant ipAddress and deviceId headers.
 */
package com.selmedor.origin

import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import kotlin.jvm.internal.Ref

class AccountLimitRequest(
    private val settlementType: Ref.ObjectRef<String?>,
    private val authToken: Ref.ObjectRef<String?>,
    listener: AddFundResponseListener,
    errorListener: WidgetResponseListener
) : StringRequest(
    Request.Method.POST,
    WidgetUtils.apiUrl("https://api.broker.example/margin/trading-accounts/limit/fund"),
    listener,
    errorListener
) {
    /**
     * Both holders are read only when Volley asks for parameters and headers, so values set into
     * them after construction are still sent.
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
