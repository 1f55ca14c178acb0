/*
 * Gson model for the parts of a total limit; every field is private, so its values show only
 * through the generated toString, equals and hashCode.
 */
package com.selmedor.origin.model

import com.google.gson.annotations.SerializedName

/**
 * releasableLimit, intradaySalesProceeds, collateralLimit and otherLimit are doubles, while the
 * other four keep the JSON value as a string.
 */
data class TotalLimitDetails(

    @SerializedName("totalLimit")
    private var totalLimit: String? = null,

    @SerializedName("releasableLimit")
    private var releasableLimit: Double? = null,

    @SerializedName("intradaySalesProceeds")
    private var intradaySalesProceeds: Double? = null,

    @SerializedName("receivables")
    private var receivables: String? = null,

    @SerializedName("ledgerBalance")
    private var ledgerBalance: String? = null,

    @SerializedName("collateralLimit")
    private var collateralLimit: Double? = null,

    @SerializedName("otherLimit")
    private var otherLimit: Double? = null,

    @SerializedName("nonReleasableLimit")
    private var nonReleasableLimit: String? = null,
)
