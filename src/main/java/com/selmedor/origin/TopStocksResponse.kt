/*
 * Gson maps the JSON keys; only data is exposed, and it stays an empty list when its key is
 * missing.
 */
package com.selmedor.origin

import com.google.gson.annotations.SerializedName

data class TopStocksResponse(
    @SerializedName("httpStatus")
    private val httpStatus: String? = null,

    @SerializedName("message")
    private val message: String? = null,

    @SerializedName("data")
    val data: ArrayList<TopStockData> = ArrayList()
)
