/*
 * Maps one JSON object with twelve keys, each to a nullable String, so every value is held as text
 * and a missing key leaves null. Keep preserves the names Gson reads by reflection.
 */
package com.selmedor.origin.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class EquityIndicesResponse (

    @SerializedName("symbol") val symbol : String?,
    @SerializedName("token") val token : String?,
    @SerializedName("ss") val ss : String?,
    @SerializedName("ltp") val ltp : String?,
    @SerializedName("chg") val chg : String?,
    @SerializedName("chgp") val chgp : String?,
    @SerializedName("pclose") val pclose : String?,
    @SerializedName("open") val open : String?,
    @SerializedName("high") val high : String?,
    @SerializedName("low") val low : String?,
    @SerializedName("close") val close : String?,
    @SerializedName("name") val name : String?
)
