/*
 * Wraps a response envelope that Gson fills: a status string, a message, and an
 * AccountSettlementFunds payload under data. Only data is public. httpStatus and message are
 * reachable only through equals, hashCode and toString.
 */
package com.selmedor.origin.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

class AccountSettlementResponseModel {

    @SerializedName("httpStatus")
    private val httpStatus: String? = null

    @SerializedName("message")
    private val message: String? = null

    @SerializedName("data")
    @Keep
    val data: AccountSettlementFunds? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AccountSettlementResponseModel) return false

        if (httpStatus != other.httpStatus) return false
        if (message != other.message) return false
        if (data != other.data) return false

        return true
    }

    /**
     * Uses the same 31-multiplier fold as equals' fields, so the hash of data comes from
     * AccountSettlementFunds.hashCode.
     */
    override fun hashCode(): Int {
        var result = httpStatus?.hashCode() ?: 0
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AccountSettlementResponseModel(httpStatus=$httpStatus, message=$message, data=$data)"
    }


}
