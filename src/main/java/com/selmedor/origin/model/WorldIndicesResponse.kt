/*
 * Gson model for a world-indices response, converted by toIndicesResponse into the equity-index
 * response shape.
 */
package com.selmedor.origin.model

import com.google.gson.annotations.SerializedName

data class WorldIndicesResponse(
    @SerializedName("httpStatus")
    private val httpStatus: String? = null,

    @SerializedName("message")
    private val message: String? = null,

    @SerializedName("data")
    private val data: ArrayList<WorldIndicesResponseData> = arrayListOf()

    ) {
    /**
     * Copies status and message and maps each entry in order; an empty list yields an empty one.
     */
    fun toIndicesResponse() = IndicesResponse(
        httpStatus, message, ArrayList(data.map { it.toEquityIndicesData() })
    )
}
