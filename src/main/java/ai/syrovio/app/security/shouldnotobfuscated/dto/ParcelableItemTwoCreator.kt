/*
 * Parcel creator for ChannelDetails: builds one from a Parcel through its constructor and returns
 * arrays of the requested size holding only nulls.
 */
package ai.syrovio.app.security.shouldnotobfuscated.dto

import android.os.Parcel
import android.os.Parcelable

class ParcelableItemTwoCreator : Parcelable.Creator<ChannelDetails> {
    override fun createFromParcel(source: Parcel): ChannelDetails {
        return ChannelDetails(source)
    }

    override fun newArray(size: Int): Array<ChannelDetails?> {
        return Array(size) { null }
    }

}
