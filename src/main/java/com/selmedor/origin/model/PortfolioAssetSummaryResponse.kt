/*
 * Wraps a portfolio asset summary reply as a status, a message and a PortfolioAssetSummaryData
 * payload.
 */
package com.selmedor.origin.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * data starts as a fresh PortfolioAssetSummaryData with every list empty, so a reply without
 * "data" still gives an object.
 */
@Keep
data class PortfolioAssetSummaryResponse(
    @SerializedName("httpStatus")
    var httpStatus: String? = null,
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("data")
    var data: PortfolioAssetSummaryData? = PortfolioAssetSummaryData()
)
