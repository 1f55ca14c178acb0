/*
 * Gson model of a payment status reply; each field maps to one snake_case JSON key and stays null
 * when that key is absent.
 */
package com.torvenor.digioupi.data.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PaymentStatusResponse(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("response_code")
    var response_code: String? = null,
    @SerializedName("state")
    var state: String? = null,
    @SerializedName("status_description")
    var status_description: String? = null
)
