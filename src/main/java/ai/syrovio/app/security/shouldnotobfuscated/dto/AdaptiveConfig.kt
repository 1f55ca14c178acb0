/*
 * Gson maps the JSON keys onto the five fields, and the Parcelable members let the object travel
 * in Bundles and Intents. The parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package ai.syrovio.app.security.shouldnotobfuscated.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A rule's "adaptiveConfig" (used when its adaptiveFlag is "Y"); stored as database_v2.RuleConfig.
 */
data class AdaptiveConfig(
    @SerializedName("yesmessage") var yesmessage: String? = null,
    @SerializedName("conditionaltitle") var conditionaltitle: String? = null,
    @SerializedName("nomessage") var nomessage: String? = null,
    @SerializedName("timeperiod") var timeperiod: Int? = null,
    @SerializedName("conditionalmsg") var conditionalmsg: String? = null
) : Parcelable {
    /**
     * timeperiod goes through readValue and writeValue, so a null period comes back as null rather
     * than 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(yesmessage)
        parcel.writeString(conditionaltitle)
        parcel.writeString(nomessage)
        parcel.writeValue(timeperiod)
        parcel.writeString(conditionalmsg)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdaptiveConfig> = ParcelableItemOneCreator()
    }
}
