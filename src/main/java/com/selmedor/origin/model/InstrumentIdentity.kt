/*
 * Five mutable, nullable fields all default to null, so the no-argument constructor works. Data
 * class equality compares all five.
 */
package com.selmedor.origin.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class InstrumentIdentity(
    @SerializedName("token") var token: String? = null,
    @SerializedName("instrumentIdType") var instrumentIdType: Int? = null,
    @SerializedName("instrumentType") var instrumentType: Int? = null,
    @SerializedName("instrumentId") var instrumentId: String? = null,
    @SerializedName("assetClass") var assetClass: Int? = null,
)
