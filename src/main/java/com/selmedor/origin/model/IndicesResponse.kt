/*
 * Gson model for a response holding a status string, a message and a list of equity index entries.
 */
package com.selmedor.origin.model

import com.google.gson.annotations.SerializedName

data class IndicesResponse(
    @SerializedName("httpStatus")
    private var httpStatus: String? = null,

    @SerializedName("message")
    private var message: String? = null,

    @SerializedName("data")
    var data: ArrayList<EquityIndicesResponse> = ArrayList(),
)
