package com.google.android.material.shape

import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.util.Base64
import java.security.MessageDigest

/**
 * The app's own signing-hash list (the shrinker put it under this library-looking name): the
 * channel's `trust` value is compared with the first entry.
 */
object e {

    /** SHA-256 digests (Base64) of the signing certificates of [packageName]; null when it is not installed. */
    @JvmStatic
    fun b(packageManager: PackageManager, packageName: String): Array<String?>? {
        val signatures: Array<Signature>? = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                    .signingInfo?.apkContentsSigners
            } else {
                @Suppress("DEPRECATION")
                packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
            }
        } catch (notFound: PackageManager.NameNotFoundException) {
            return null
        }
        return signatures?.map<Signature, String?> { a(it) }?.toTypedArray()
    }

    /** The SHA-256 digest (Base64) of one signing certificate. */
    @JvmStatic
    fun a(signature: Signature): String =
        Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(signature.toByteArray()), Base64.NO_WRAP)
}
