/*
 * Parcel creator that turns a Parcel into a RuleItem and allocates RuleItem arrays filled with
 * nulls.
 */
package ai.syrovio.app.security.shouldnotobfuscated.dto

import android.os.Parcel
import android.os.Parcelable

class ParcelableItemThreeCreator : Parcelable.Creator<RuleItem> {
    override fun createFromParcel(source: Parcel): RuleItem {
        return RuleItem(source)
    }

    override fun newArray(size: Int): Array<RuleItem?> {
        return Array(size) { null }
    }

}
