// Stand-in for androidx.core's core-ktx (AAR): bundleOf, for the value types the tree puts.
package androidx.core.os

import android.os.Bundle
import java.io.Serializable

fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle = Bundle(pairs.size).apply {
    for ((key, value) in pairs) {
        when (value) {
            null -> putString(key, null)
            is String -> putString(key, value)
            is Int -> putInt(key, value)
            is Boolean -> putBoolean(key, value)
            is android.os.Parcelable -> putParcelable(key, value)
            is Serializable -> putSerializable(key, value)
            is android.os.Parcelable -> putParcelable(key, value)
            else -> throw IllegalArgumentException("Illegal value type ${value.javaClass.canonicalName} for key \"$key\"")
        }
    }
}
