/*
 * Parses a funnel event payload: an optional type string, an optional nested error object turned
 * into FunnelEventErrorPayload, and an optional data object copied key by key into a map that
 * stays empty when data is absent.
 */
package `in`.torvenor.sdk.gateway.event.model

import androidx.annotation.Keep

import java.io.Serializable

import org.json.JSONObject

@Keep
class FunnelEventPayload(val jsonObject: JSONObject): Serializable {
    var type:String? = null
    var error:FunnelEventErrorPayload? = null
    var data:HashMap<String, Any> = HashMap()
    init {
        if(jsonObject.has("type"))
            this.type = jsonObject.getString("type")
        if(jsonObject.has("error")){
            val errResponse = jsonObject.getJSONObject("error")
            this.error = FunnelEventErrorPayload(errResponse)
        }
        if(jsonObject.has("data")) {
            val data = jsonObject.getJSONObject("data")
            val dataKeys = data.keys()
            while (dataKeys.hasNext()) {
                val key = dataKeys.next() as String
                // Values go in as org.json returns them, so nested objects stay JSONObject and
                // arrays stay JSONArray.
                this.data[key] = data.get(key)
            }
        }
    }
}
