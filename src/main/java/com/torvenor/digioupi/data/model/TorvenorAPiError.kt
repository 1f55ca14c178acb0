/*
 * Gson model of an API error body with code, details and message, each null when its key is
 * missing.
 */
package com.torvenor.digioupi.data.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TorvenorAPiError(
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("details")
    val details: String? = null,
    @SerializedName("message")
    val message: String? = null
)
