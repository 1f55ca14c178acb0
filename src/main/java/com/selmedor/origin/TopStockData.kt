/*
 * Holds one stock record that Gson fills from JSON, with each property read from the key named in
 * its SerializedName annotation. Every scalar value is kept as a nullable string, so callers must
 * convert numbers and check for null themselves, while bid and ask carry untyped list elements.
 */
package com.selmedor.origin

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing or renaming the class. Every parameter has a default, so
 * Kotlin also builds a no-argument constructor, and a key missing from the JSON leaves null or an
 * empty list.
 */
@Keep
data class TopStockData(
    @SerializedName("token")
    var token: String? = null,
    @SerializedName("vtt")
    var vtt: String? = null,
    @SerializedName("ltp")
    var ltp: String? = null,
    @SerializedName("nci")
    var nci: String? = null,
    @SerializedName("npc")
    var npc: String? = null,
    @SerializedName("chg")
    var chg: String? = null,
    @SerializedName("chgp")
    var chgp: String? = null,
    @SerializedName("pclose")
    var pclose: String? = null,
    @SerializedName("ltq")
    var ltq: String? = null,
    @SerializedName("ltt")
    var ltt: String? = null,
    @SerializedName("atp")
    var atp: String? = null,
    @SerializedName("bid")
    var bid: ArrayList<Any> = ArrayList(),
    @SerializedName("ask")
    var ask: ArrayList<Any> = ArrayList(),
    @SerializedName("tbq")
    var tbq: String? = null,
    @SerializedName("tsq")
    var tsq: String? = null,
    @SerializedName("close")
    var close: String? = null,
    @SerializedName("open")
    var open: String? = null,
    @SerializedName("high")
    var high: String? = null,
    @SerializedName("low")
    var low: String? = null,
    @SerializedName("symbol")
    var symbol: String? = null,
    @SerializedName("series")
    var series: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("lotsize")
    var lotsize: String? = null,
    @SerializedName("ticksize")
    var ticksize: String? = null,
    @SerializedName("isin")
    var isin: String? = null,
    @SerializedName("trdval")
    var trdval: String? = null,
    @SerializedName("ss")
    var ss: String? = null
)
