/*
 * Parcel creator for AdaptiveConfig: rebuilds one through its Parcel constructor and allocates
 * arrays whose slots all start null.
 */
package ai.syrovio.app.security.shouldnotobfuscated.dto

import android.os.Parcel
import android.os.Parcelable

class ParcelableItemOneCreator : Parcelable.Creator<AdaptiveConfig> {
    override fun createFromParcel(source: Parcel): AdaptiveConfig {
        return AdaptiveConfig(source)
    }

    override fun newArray(size: Int): Array<AdaptiveConfig?> {
        return Array(size) { null }
    }

}
