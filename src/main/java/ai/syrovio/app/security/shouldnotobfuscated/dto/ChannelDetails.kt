/*
 * Gson fills the six string fields from the channelDtls object. The Parcelable members write and
 * read them as six strings in one fixed order, so adding a field means changing writeToParcel and
 * the parcel constructor together.
 */
package ai.syrovio.app.security.shouldnotobfuscated.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * "channelDtls" of the features JSON: checked against ChannelInfo and the APK signing hash.
 */
data class ChannelDetails(
    @SerializedName("trust") var trust: String? = null,
    @SerializedName("appname") var appname: String? = null,
    @SerializedName("apppackage") var apppackage: String? = null,
    @SerializedName("licensekey") var licensekey: String? = null,
    @SerializedName("password") var password: String? = null,
    @SerializedName("publickey") var publickey: String? = null
) : Parcelable {
    /**
     * Reads the six strings in writeToParcel's order; a null that was written comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(trust)
        parcel.writeString(appname)
        parcel.writeString(apppackage)
        parcel.writeString(licensekey)
        parcel.writeString(password)
        parcel.writeString(publickey)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChannelDetails> = ParcelableItemTwoCreator()
    }
}
