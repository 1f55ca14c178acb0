/*
 * Request envelope of five strings that Gson serializes under the names in SerializedName and that
 * can pass between Android components as a Parcelable.
 */
package ai.syrovio.app.security.shouldnotobfuscated.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class APIRequest(
    @SerializedName("key") var key: String? = "",
    @SerializedName("channelId") var channelId: String? = "",
    @SerializedName("encryptedRequest") var encryptedRequest: String? = "",
    @SerializedName("sessionId") var sessionId: String? = "",
    @SerializedName("flag") var flag: String? = "") : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them; changing one order without the
     * other shifts every value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(channelId)
        parcel.writeString(encryptedRequest)
        parcel.writeString(sessionId)
        parcel.writeString(flag)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR exposes the static field that Parcel reading looks up.
     */
    companion object CREATOR : APIRequestCreator()
}
