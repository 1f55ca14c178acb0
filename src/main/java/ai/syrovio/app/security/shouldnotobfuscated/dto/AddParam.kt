/*
 * Gson fills the four fields from one addparmsList entry. The Parcelable members copy it field by
 * field in a fixed order, so it can travel inside a parceled RuleItem.
 */
package ai.syrovio.app.security.shouldnotobfuscated.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One entry of a rule's "addparmsList"; stored as database_v2.AddParams.
 */
data class AddParam(
    @SerializedName("paramid") var paramid: Int? = null,
    @SerializedName("addpar1") var addpar1: String? = null,
    @SerializedName("addpar2") var addpar2: String? = null,
    @SerializedName("addpar3") var addpar3: String? = null
) : Parcelable {
    /**
     * paramid goes through readValue and writeValue, so a null id survives the trip; reads follow
     * writeToParcel's order.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(paramid)
        parcel.writeString(addpar1)
        parcel.writeString(addpar2)
        parcel.writeString(addpar3)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that Parcel, for
     * example createTypedArrayList, needs.
     */
    companion object CREATOR : Parcelable.Creator<AddParam> {
        override fun createFromParcel(parcel: Parcel): AddParam = AddParam(parcel)

        override fun newArray(size: Int): Array<AddParam?> = arrayOfNulls(size)
    }
}
