/*
 * Holds an app's package name, version and label. Equality is by package name alone, so two
 * entries for one package at different versions compare equal.
 */
package `in`.torvenor.sdk.gateway.event.model

import com.google.android.gms.measurement.internal.y

class PackageInfo2 {
    companion object {
        @JvmField
        val sharedDefaults = y(4)
    }
    var packageName: String? = null
    var versionName: String? = null
    var appName: String? = null
    var versionCode: Long? = null

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (PackageInfo2::class.java != other?.javaClass)
            return false
        other as PackageInfo2

        return packageName == other.packageName
    }

    override fun hashCode(): Int {
        // packageName must be set first, because !! throws NullPointerException when it is null,
        // for example when the object is used as a HashSet key.
        return packageName!!.hashCode()
    }
}
