/*
 * Wraps a net positions reply as a status, a message and a list of NetPositionData entries under
 * "data".
 */
package com.selmedor.origin.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Status and message default to null, while data defaults to an empty list.
 */
@Keep
data class NetPositionsResponse(
    @Keep
    @SerializedName("httpStatus")
    var httpStatus: String? = null,

    @Keep
    @SerializedName("message")
    var message: String? = null,

    @Keep
    @SerializedName("data")
    var data: ArrayList<NetPositionData>? = arrayListOf()
)
