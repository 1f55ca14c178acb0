/*
 * Gson model for one world index entry, turned into an EquityIndicesResponse by
 * toEquityIndicesData.
 */
package com.selmedor.origin.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class WorldIndicesResponseData(

    @SerializedName("indexname")
    var indexname: String? = null,

    @SerializedName("Country")
    var Country: String? = null,

    @SerializedName("date")
    var date: String? = null,

    @SerializedName("close")
    var close: Double? = null,

    @SerializedName("Chg")
    var Chg: Double? = null,

    @SerializedName("PChg")
    var PChg: Double? = null,

    @SerializedName("PrevClose")
    var PrevClose: Double? = null,

    ) {
    /**
     * Fills twelve positional arguments: indexname goes to the first, third and last, close to the
     * fourth and eleventh, Chg, PChg and PrevClose to the fifth to seventh, and null to the rest.
     * Each Double becomes its toString text, so 1.5 becomes "1.5" and null stays null; Country and
     * date are dropped.
     */
    fun toEquityIndicesData(): EquityIndicesResponse {
        return EquityIndicesResponse(
            indexname,
            null,
            indexname,
            close?.toString(),
            Chg?.toString(),
            PChg?.toString(),
            PrevClose?.toString(),
            null,
            null,
            null,
            close?.toString(),
            indexname
        )
    }

}
