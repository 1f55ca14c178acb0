package ai.syrovio.app.security.shouldnotobfuscated.dto

import com.google.gson.annotations.SerializedName

/** Response of the rules-result call; "S" is success. */
class RulesResult(
    @SerializedName("status") var status: String? = null,
    @SerializedName("statusDesc") var statusDesc: String? = null
)
