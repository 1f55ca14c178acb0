/*
 * Gson target for a status, its description and a SafetyNet response string; any of the three may
 * be null.
 */
package ai.syrovio.app.security.shouldnotobfuscated.dto

import com.google.gson.annotations.SerializedName

class SafetyNetResponse(
    @SerializedName("status") var status: String? = null,
    @SerializedName("statusDesc") var statusDesc: String? = null,
    @SerializedName("safetyNetResponse") val safetyNetResp: String? = null
)
