package ai.syrovio.app.security.shouldnotobfuscated.dto

import com.google.gson.annotations.SerializedName

/** Response of the handshake (affirmation) call. */
class ProtectionResponse(
    @SerializedName("rootStatus") var rootStatus: String? = null,
    @SerializedName("isblacklisting") var isblacklisting: String? = null
)
