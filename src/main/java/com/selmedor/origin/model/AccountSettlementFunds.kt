/*
 * Holds a settlement funds payload that Gson fills from the keys named in each SerializedName, and
 * a field stays null when its key is absent. Only totalAvailableLimitDetails is public. The other
 * three fields are private, so they show up only through equals, hashCode and toString, which all
 * cover the same four fields.
 */
package com.selmedor.origin.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

class AccountSettlementFunds {

    @SerializedName("totalLimitDetails")
    private val totalLimitDetails: TotalLimitDetails? = null

    /**
     * Keep stops shrinking from removing it, and this is the only field here with a public getter.
     */
    @SerializedName("totalAvailableLimitDetails")
    @Keep
    val totalAvailableLimitDetails: TotalAvailableLimitDetails? = null

    @SerializedName("totalUtilizationDetails")
    private val totalUtilizationDetails: TotalUtilizationDetails? = null

    @SerializedName("riskDetails")
    private val riskDetails: RiskDetails? = null

    /**
     * Each != calls that field's own equals, so the nested types decide whether two instances
     * match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AccountSettlementFunds) return false

        if (totalLimitDetails != other.totalLimitDetails) return false
        if (totalAvailableLimitDetails != other.totalAvailableLimitDetails) return false
        if (totalUtilizationDetails != other.totalUtilizationDetails) return false
        if (riskDetails != other.riskDetails) return false

        return true
    }

    /**
     * With every field null the result is 0.
     */
    override fun hashCode(): Int {
        var result = totalLimitDetails?.hashCode() ?: 0
        result = 31 * result + (totalAvailableLimitDetails?.hashCode() ?: 0)
        result = 31 * result + (totalUtilizationDetails?.hashCode() ?: 0)
        result = 31 * result + (riskDetails?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AccountSettlementFunds(totalLimitDetails=$totalLimitDetails, totalAvailableLimitDetails=$totalAvailableLimitDetails, totalUtilizationDetails=$totalUtilizationDetails, riskDetails=$riskDetails)"
    }


}
