/*
 * Gson model for utilization amounts per product group, each a nullable double that stays null
 * when its key is missing from the JSON.
 */
package com.selmedor.origin.model

import com.google.gson.annotations.SerializedName

/**
 * All ten fields are private and the class adds no getters, so values surface only through the
 * generated toString, equals and hashCode. Each property name matches its serialized key, but a
 * property can be renamed without changing the JSON mapping as long as its annotation keeps the
 * key.
 */
data class TotalUtilizationDetails(


    @SerializedName("utilizationEqMarginProducts")
    private var utilizationEqMarginProducts: Double? = null,

    @SerializedName("utilizationDrvFutSO")
    private var utilizationDrvFutSO: Double? = null,

    @SerializedName("utilizationDrvOptionBuy")
    private var utilizationDrvOptionBuy: Double? = null,

    @SerializedName("utilizationCashAndCarry")
    private var utilizationCashAndCarry: Double? = null,

    @SerializedName("utilizationMutualFund")
    private var utilizationMutualFund: Double? = null,

    @SerializedName("utilizationEqEMargin")
    private var utilizationEqEMargin: Double? = null,

    @SerializedName("utilizationCdxFutSO")
    private var utilizationCdxFutSO: Double? = null,

    @SerializedName("utilizationCdxOptionBuy")
    private var utilizationCdxOptionBuy: Double? = null,

    @SerializedName("utilizationComDrvFutSO")
    private var utilizationComDrvFutSO: Double? = null,

    @SerializedName("utilizationComDrvOptionBuy")
    private var utilizationComDrvOptionBuy: Double? = null,

    )
