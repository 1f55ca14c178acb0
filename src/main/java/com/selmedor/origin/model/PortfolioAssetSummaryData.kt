/*
 * Carries the data part of a portfolio asset summary. It holds three lists of token strings under
 * eqToken, drvToken and currToken, a list of TradingAssetDetailsList entries and a list of sector
 * strings.
 */
package com.selmedor.origin.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Each list is nullable but defaults to empty, so a key missing from the JSON leaves an empty list
 * rather than null.
 */
@Keep
data class PortfolioAssetSummaryData(
    @SerializedName("eqToken")
    var eqToken: ArrayList<String>? = arrayListOf(),

    @SerializedName("drvToken")
    var drvToken: ArrayList<String>? = arrayListOf(),

    @SerializedName("currToken")
    var currToken: ArrayList<String>? = arrayListOf(),

    @SerializedName("tradingAssetDetailsList")
    var tradingAssetDetailsList: ArrayList<TradingAssetDetailsList>? = arrayListOf(),

    @SerializedName("equitySectorList")
    var equitySectorList: ArrayList<String>? = arrayListOf()
)
