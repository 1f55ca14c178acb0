package ai.syrovio.app.security.shouldnotobfuscated.dto

import com.google.gson.annotations.SerializedName

/**
 * The features JSON decoded from the raw feature resource (channelDtls, ruleList); the skip-alert
 * call's response is read through the same class (status, statusDesc).
 */
data class FeatureConfig(
    @SerializedName("status") var status: String? = null,
    @SerializedName("statusDesc") var statusDesc: String? = null,
    @SerializedName("channelDtls") var channelDtls: ChannelDetails? = null,
    @SerializedName("ruleList") var ruleList: List<RuleItem>? = null
)
