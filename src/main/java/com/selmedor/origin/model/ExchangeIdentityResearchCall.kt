/*
 * Pairs an id string with an integer type. Both are mutable and nullable, and both are serialized
 * under the names in SerializedName.
 */
package com.selmedor.origin.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ExchangeIdentityResearchCall(
    @SerializedName("exchangeIdResearchCall") var exchangeIdResearchCall: String? = null,
    @SerializedName("exchangeIdTypeResearchCall") var exchangeIdTypeResearchCall: Int? = null,
)
