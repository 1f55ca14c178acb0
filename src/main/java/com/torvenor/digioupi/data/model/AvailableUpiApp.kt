/*
 * Models one UPI app entry that Gson reads from snake_case JSON keys, with mandate and revoke
 * flags and an intent payload.
 */
package com.torvenor.digioupi.data.model

import android.graphics.Bitmap
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlin.jvm.Transient

@Keep
data class AvailableUpiApp(
    @SerializedName("app_name")
    var app_name: String? = null,
    @SerializedName("handles")
    var handles: List<String>? = null,
    @SerializedName("mandate_available")
    var mandate_available: Boolean? = null,
    @SerializedName("package_name")
    var package_name: String? = null,
    @SerializedName("revoke_available")
    var revoke_available: Boolean? = null,
    @SerializedName("upi_payload_intent")
    var upi_payload_intent: String? = null,
    @Transient
    var icon : Bitmap? = null
)
