package com.torvenor.digioupi.data.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** The reverse penny drop of GET v3/client/public/kyc/reverse_penny_drop/init/{kycId}. */
@Keep
data class ReversePennyDropResponse(
    @SerializedName("transaction_ref")
    var transaction_ref: String? = null,
    @SerializedName("available_upi_apps")
    var available_upi_apps: List<AvailableUpiApp>? = null,
    @SerializedName("intent_url")
    var intent_url: String? = null
)
