package com.torvenor.digioupi.data.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** The mandate of GET v3/client/public/mandate/upi/{nachId}: its state, card fields and apps. */
@Keep
data class UpiDataResponse(
    @SerializedName("status")
    var status: String? = null,
    @SerializedName("available_upi_apps")
    var available_upi_apps: List<AvailableUpiApp>? = null,
    @SerializedName("upi_payload_intent")
    var upi_payload_intent: String? = null,
    @SerializedName("first_collection_date")
    var first_collection_date: String? = null,
    @SerializedName("final_collection_date")
    var final_collection_date: String? = null,
    @SerializedName("service_provider_name")
    var service_provider_name: String? = null,
    @SerializedName("frequency")
    var frequency: String? = null,
    @SerializedName("purpose")
    var purpose: String? = null,
    @SerializedName("maximum_amount")
    var maximum_amount: Double? = null
)
