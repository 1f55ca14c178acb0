/*
 * Groups two lists of Movers, read from the "Movers" and "Shakers" JSON keys.
 */
package com.selmedor.origin.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Both lists default to empty, so a reply lacking either key yields an empty list.
 */
@Keep
data class MoversAndShakersResponseData(
    @SerializedName("Movers")
    var movers: ArrayList<Movers> = ArrayList(),
    @SerializedName("Shakers")
    var shakers: ArrayList<Movers> = ArrayList()
)
