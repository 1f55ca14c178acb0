/*
 * Holds one entry of the movers or shakers lists, with each field filled by Gson from the JSON key
 * named in its SerializedName.
 */
package com.selmedor.origin.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Movers(
    @SerializedName("ss")
    var ss: String? = null,
    @SerializedName("symbol")
    var symbol: String? = null,
    @SerializedName("contribution")
    var contribution: Double? = null,
    @SerializedName("ltp")
    var ltp: Double? = null,
    @SerializedName("chg")
    var chg: Double? = null,
    @SerializedName("chgp")
    var chgp: Double? = null
)
