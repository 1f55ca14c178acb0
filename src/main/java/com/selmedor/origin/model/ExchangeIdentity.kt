/*
 * Holds one nullable, mutable exchangeIdType integer that defaults to null.
 */
package com.selmedor.origin.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ExchangeIdentity(
    @SerializedName("exchangeIdType") var exchangeIdType: Int? = null,
)
