/*
 * Parses a state JSON string into six text fields, and each field keeps its placeholder unless its
 * key is present. Being Serializable lets it travel in a Bundle or intent extra. toString exposes
 * every field, private ones included.
 */
package com.torvenor.kyc_native_camera.model

import androidx.annotation.Keep
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable

@Keep
class NativeCameraTorvenorStateObject (stateResponse: String?) : Serializable {

    var screen = "Not available"
    private var stateCode = "Not available"
    private var errorCode = "Not available"
    private var message = "An error occured"
    var step = "N/A"
    private var optionalOrMandatory = "Not available"

    /**
     * A null string leaves all defaults. A JSONException stops parsing but keeps the fields
     * already set: if "message" fails, screen, state_code and error_code stay parsed, while step
     * and optionalOrMandatory keep their placeholders.
     */
    init {
        if (stateResponse != null) {
            try {
                val response = JSONObject(stateResponse)
                if (response.has("screen")) {
                    screen = response.getString("screen")
                }
                if (response.has("state_code")) {
                    stateCode = response.getString("state_code")
                }
                if (response.has("error_code")) {
                    errorCode = response.getString("error_code")
                }
                if (response.has("message")) {
                    message = response.getString("message")
                }
                if (response.has("step")) {
                    step = response.getString("step")
                }
                if (response.has("optionalOrMandatory")) {
                    optionalOrMandatory = response.getString("optionalOrMandatory")
                }
            } catch (e: JSONException) {

            }
        }
    }

    override fun toString(): String {
        return "TorvenorStateObject(screen='$screen', stateCode='$stateCode', errorCode='$errorCode', message='$message', step='$step', optionalOrMandatory='$optionalOrMandatory')"
    }


}
