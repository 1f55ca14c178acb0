/*
 * Gson maps rule JSON onto the fields, and the Parcelable members carry a rule between components.
 * writeToParcel writes each field in declaration order, and the parcel constructor reads them back
 * in that same order, passing the AddParam list and the AdaptiveConfig to their own creators. A
 * field added to the class must be written and read at the same position in both, or every later
 * field is read from the wrong slot.
 */
package ai.syrovio.app.security.shouldnotobfuscated.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One rule of the features JSON "ruleList" and of the server's rule lists. Also filled by a Gson
 * round trip from database.RuleConfigEntity, so the names of the fields both have must match. The
 * last four fields are stamped on the rule when it finds a threat and go back to the server.
 */
data class RuleItem(
    @SerializedName("ruleid") var ruleid: Int = 0,
    @SerializedName("classname") var classname: String? = null,
    @SerializedName("methodname") var methodname: String = "",
    @SerializedName("title") var title: String? = null,
    @SerializedName("msg") var msg: String? = null,
    @SerializedName("ruleaction") var ruleaction: String? = null,
    @SerializedName("defaultValue") var defaultValue: String? = null,
    @SerializedName("shortdescription") var shortdescription: String? = null,
    @SerializedName("recommendation") var recommendation: String? = null,
    @SerializedName("redirecturl") var redirecturl: String? = null,
    @SerializedName("callbackFlag") var callbackFlag: Int = 0,
    @SerializedName("forceCloseTime") var forceCloseTime: Int = 0,
    @SerializedName("clearDataFlag") var clearDataFlag: Boolean = false,
    @SerializedName("addparams") var addparams: String? = null,
    @SerializedName("addparmsList") var addparmsList: List<AddParam>? = null,
    @SerializedName("adaptiveFlag") var adaptiveFlag: String? = null,
    @SerializedName("adaptiveConfig") var adaptiveConfig: AdaptiveConfig? = null,
    @SerializedName("result") var result: String? = null,
    @SerializedName("mobileSessionID") var mobileSessionID: String? = null,
    @SerializedName("threatDateAndTime") var threatDateAndTime: String? = null,
    @SerializedName("threatDetectedFlag") var threatDetectedFlag: String? = null
) : Parcelable {
    /** Reads in the order of writeToParcel. */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.createTypedArrayList(AddParam.CREATOR),
        parcel.readString(),
        parcel.readParcelable(AdaptiveConfig::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(ruleid)
        parcel.writeString(classname)
        // methodname is non-null, but readString returns a nullable String, so the constructor
        // puts in an empty string to fit the field.
        parcel.writeString(methodname)
        parcel.writeString(title)
        parcel.writeString(msg)
        parcel.writeString(ruleaction)
        parcel.writeString(defaultValue)
        parcel.writeString(shortdescription)
        parcel.writeString(recommendation)
        parcel.writeString(redirecturl)
        parcel.writeInt(callbackFlag)
        parcel.writeInt(forceCloseTime)
        // The Boolean travels as an int: true is 1 and false is 0, and the constructor reads any
        // non-zero value as true.
        parcel.writeInt(if (clearDataFlag) 1 else 0)
        parcel.writeString(addparams)
        // writeTypedList writes a length and then each AddParam, or -1 for a null list, which
        // createTypedArrayList(AddParam.CREATOR) turns back into a list or null.
        parcel.writeTypedList(addparmsList)
        parcel.writeString(adaptiveFlag)
        // writeParcelable writes the class name before the object, so reading needs a class loader
        // that can see AdaptiveConfig; a null config comes back as null.
        parcel.writeParcelable(adaptiveConfig, flags)
        parcel.writeString(result)
        parcel.writeString(mobileSessionID)
        parcel.writeString(threatDateAndTime)
        parcel.writeString(threatDetectedFlag)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RuleItem> = ParcelableItemThreeCreator()
    }
}
