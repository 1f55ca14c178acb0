/*
 * Turns a workflow state JSON string into a serializable object with six string fields. Each field
 * keeps a placeholder default when its key is missing. A malformed input throws JSONException,
 * which is caught, so every field keeps its default. toString prints all six fields for logging.
 */
package `in`.torvenor.sdk.kyc.workflow

import androidx.annotation.Keep
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

@Keep
class TorvenorStateObject(stateResponse: String?) : Serializable {
    var screen: String = "Not available"
    var stateCode: String = "Not available"
    var errorCode: String = "Not available"
    var message: String = "An error occured"
    /**
     * Unlike the other fields, this one defaults to "N/A", and message defaults to a generic error
     * text.
     */
    var step: String = "N/A"
    var optionalOrMandatory: String = "Not available"

    init {

        try {
            // getString turns non-string values such as numbers into strings, so after this parse
            // succeeds, the reads below mostly just copy values.
            val stateObject = JSONObject(stateResponse)
            if (stateObject.has("screen")) screen =
                stateObject.getString("screen")
            if (stateObject.has("state_code")) stateCode =
                stateObject.getString("state_code")
            if (stateObject.has("error_code")) errorCode =
                stateObject.getString("error_code")
            if (stateObject.has("message")) message =
                stateObject.getString("message")
            if (stateObject.has("step")) step =
                stateObject.getString("step")
            if (stateObject.has("optionalOrMandatory")) optionalOrMandatory =
                stateObject.getString("optionalOrMandatory")
        } catch (exception: JSONException) {

        }
    }

    /**
     * Prints each field in declaration order, each quoted.
     */
    override fun toString(): String {
        return "TorvenorStateObject(" +
                "screen='" + screen + '\'' +
                ", stateCode='" + stateCode + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", message='" + message + '\'' +
                ", step='" + step + '\'' +
                ", optionalOrMandatory='" + optionalOrMandatory + '\'' +
                ')'
    }
}
