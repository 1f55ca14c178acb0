/*
 * Gson target in which status and the token from JSON jwtToken are mapped explicitly, while the
 * other fields match by property name.
 */
package ai.syrovio.app.security.shouldnotobfuscated.dto

import com.google.gson.annotations.SerializedName

class ServerStatusResponse {
    var serverCurrentTimestamp: Long = 0
    @SerializedName("status")
    var status: String? = null

    @SerializedName("jwtToken")
    var token: String? = null
    var value: String? = null
    var networkAddress: String = ""
}
