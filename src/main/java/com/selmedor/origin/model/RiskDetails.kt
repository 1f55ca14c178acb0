/*
 * Gson model for risk figures: two amounts arrive as strings, three percentages as doubles, and
 * every field stays null when its key is absent.
 */
package com.selmedor.origin.model

import com.google.gson.annotations.SerializedName

data class RiskDetails(
    @SerializedName("utilizationMTM")
    private var utilizationMTM: Double? = null,

    @SerializedName("totalAssetValue")
    private var totalAssetValue:String? = null,

    @SerializedName("netLiquidationValue")
    private var netLiquidationValue:String? = null,

    @SerializedName("nlvPercentage")
    private var nlvPercentage: Double? = null,

    @SerializedName("thresholdPercentage")
    private var thresholdPercentage: Double? = null
)
