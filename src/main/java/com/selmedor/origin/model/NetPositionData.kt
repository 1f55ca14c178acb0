package com.selmedor.origin.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** One net position row; NetPositionsWidget adds up its booked and unrealized P&L. */
@Keep
data class NetPositionData(
    @SerializedName("bookedPL")
    var bookedPL: String? = null,

    @SerializedName("unrealizedGainLoss")
    var unrealizedGainLoss: String? = null
)
