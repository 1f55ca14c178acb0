/*
 * Reads an error object's optional code, message and description strings from JSON, and any key
 * missing from the JSON leaves its field null.
 */
package `in`.torvenor.sdk.gateway.event.model

import androidx.annotation.Keep

import org.json.JSONObject

@Keep
class FunnelEventErrorPayload(val jsonObject: JSONObject) {

    /**
     * Read from the JSON but private and without a getter, so only this class can see it.
     */
    private var description: String? = null

    var code: String? = null

    var message: String? = null


    init {
        if(jsonObject.has("code"))
            this.code = jsonObject.getString("code")
        if(jsonObject.has("message"))
            this.message = jsonObject.getString("message")
        if(jsonObject.has("description"))
            this.description = jsonObject.getString("description")
    }
}
