/*
 * Rebuilds APIRequest objects from a Parcel through its Parcel constructor and makes null-filled
 * arrays of them.
 */
package ai.syrovio.app.security.shouldnotobfuscated.dto

import android.os.Parcel
import android.os.Parcelable

open class APIRequestCreator : Parcelable.Creator<APIRequest> {
    override fun createFromParcel(parcel: Parcel): APIRequest {
        return APIRequest(parcel)
    }

    override fun newArray(size: Int): Array<APIRequest?> {
        return arrayOfNulls(size)
    }
}
