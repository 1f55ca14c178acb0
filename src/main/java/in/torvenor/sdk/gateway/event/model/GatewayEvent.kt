/*
 * Maps one gateway event JSON object onto nullable string fields plus a parsed payload. toString
 * rebuilds JSON from those fields under the same keys the constructor reads, so its output can be
 * passed back into the constructor. Several fields are private and reach callers only through
 * toString.
 */
package `in`.torvenor.sdk.gateway.event.model

import androidx.annotation.Keep

import java.io.Serializable

import org.json.JSONException
import org.json.JSONObject

@Keep
class GatewayEvent(val jsonObject: JSONObject): Serializable {
    var documentId: String? =null
    var txnId:String? =null
    private var entity:String? = null
    var identifier:String? = null
    var event:String? = null
    private var payload: FunnelEventPayload? = null
    var screen:String? = null
    private var stateCode:String? = null
    var errorCode:String? = null
    var message:String? = null
    private var step:String? = null
    private var optionalOrMandatory:String? = null
    init{
        // A JSONException thrown by any read before the try block, such as payload not being an
        // object, escapes the constructor and no event is created.
        if(jsonObject.has("documentId"))
            this.documentId = jsonObject.getString("documentId")
        if(jsonObject.has("txnId"))
            this.txnId = jsonObject.getString("txnId")
        if(jsonObject.has("entity"))
            this.entity = jsonObject.getString("entity")
        if(jsonObject.has("identifier"))
            this.identifier = jsonObject.getString("identifier")
        if(jsonObject.has("event"))
            this.event = jsonObject.getString("event")
        if(jsonObject.has("payload")){
            val eventPayloadJson = jsonObject.getJSONObject("payload")
            this.payload = FunnelEventPayload(eventPayloadJson)
        }

        // Reading stops at the first field that throws, so later fields in this block stay null
        // even if their values are valid, while earlier ones keep what they read.
        try{
            if(jsonObject.has("screen"))
                this.screen = jsonObject.getString("screen")
            if(jsonObject.has("state_code"))
                this.stateCode = jsonObject.getString("state_code")
            if(jsonObject.has("error_code"))
                this.errorCode = jsonObject.getString("error_code")
            if(jsonObject.has("message"))
                this.message = jsonObject.getString("message")
            if(jsonObject.has("step"))
                this.step = jsonObject.getString("step")
            if(jsonObject.has("optionalOrMandatory"))
                this.optionalOrMandatory = jsonObject.getString("optionalOrMandatory")
        }catch (exception: JSONException){
            // optional fields: a malformed value is ignored
        }
    }

    /**
     * JSONObject.put with null drops the key, so unset fields are omitted.
     */
    override fun toString(): String {
        val jsonParams = JSONObject()
        jsonParams.put("documentId", documentId)
        jsonParams.put("txnId", txnId)
        jsonParams.put("entity", entity)
        jsonParams.put("identifier", identifier)
        jsonParams.put("event", event)
        // The payload is written back as the JSON it was parsed from, not rebuilt from
        // FunnelEventPayload's fields.
        jsonParams.put("payload", payload?.jsonObject)

        jsonParams.put("screen", screen)
        // stateCode goes out under state_code, the same key it was read from.
        jsonParams.put("state_code", stateCode)
        jsonParams.put("error_code", errorCode)
        jsonParams.put("message", message)

        jsonParams.put("step", step)
        jsonParams.put("optionalOrMandatory", optionalOrMandatory)

        return jsonParams.toString()
    }

}
