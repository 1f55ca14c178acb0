/*
 * Gson model for available-limit amounts, each kept as a nullable string as received rather than
 * parsed into a number.
 */
package com.selmedor.origin.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

data class TotalAvailableLimitDetails(

    @SerializedName("totalAvailableLimit")
    @Keep var totalAvailableLimit : String? = null,

    @SerializedName("availableLimitCashAndCarry")
    private var availableLimitCashAndCarry : String? = null,

    @SerializedName("availableLimitEqMargin")
    private var availableLimitEqMargin : String? = null,

    @SerializedName("availableLimitEqIntraday")
    private var availableLimitEqIntraday : String? = null,

    @SerializedName("availableLimitEqCover")
    private var availableLimitEqCover : String? = null,

    @SerializedName("availableLimitEqEmargin")
    private var availableLimitEqEmargin : String? = null,

    @SerializedName("availableLimitDrvFutSO")
    private var availableLimitDrvFutSO : String? = null,

    @SerializedName("availableLimitDrvOptionBuy")
    private var availableLimitDrvOptionBuy : String? = null,

    @SerializedName("availableLimitMutualFund")
    private var availableLimitMutualFund : String? = null,

    @SerializedName("availableLimitCdxFutSO")
    private var availableLimitCdxFutSO : String? = null,

    @SerializedName("availableLimitCdxOptionBuy")
    private var availableLimitCdxOptionBuy : String? = null,

    @SerializedName("availableLimitComDrvFutSO")
    private var availableLimitComDrvFutSO : String? = null,

    @SerializedName("availableLimitComDrvOptionBuy")
    private var availableLimitComDrvOptionBuy : String? = null,

    )
