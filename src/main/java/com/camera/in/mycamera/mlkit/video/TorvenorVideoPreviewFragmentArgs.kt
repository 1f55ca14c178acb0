/*
 * Holds the three navigation arguments for the video preview screen and rebuilds them from a
 * Bundle. fromBundle needs all three keys to be present and throws IllegalArgumentException if any
 * is missing. filePath must also hold a non-null Uri, while otp and otpType may carry null values.
 */
package com.camera.`in`.mycamera.mlkit.video

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable

data class TorvenorVideoPreviewFragmentArgs(
    val filePath: Uri,
    val otp: String?,
    val otpType: String?
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TorvenorVideoPreviewFragmentArgs {
            // Sets the class loader before reading, so the Parcelable Uri under "filePath" can be
            // unmarshalled.
            bundle.setClassLoader(TorvenorVideoPreviewFragmentArgs::class.java.classLoader)
            if (!bundle.containsKey("filePath")) {
                throw IllegalArgumentException("Required argument \"filePath\" is missing and does not have an android:defaultValue")
            }
            if (!Parcelable::class.java.isAssignableFrom(Uri::class.java) && !Serializable::class.java.isAssignableFrom(Uri::class.java)) {
                throw UnsupportedOperationException(Uri::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            // A stored value that is not a Uri fails the cast with a ClassCastException instead of
            // reaching the null check.
            val value = bundle.get("filePath") as Uri?
                ?: throw IllegalArgumentException("Argument \"filePath\" is marked as non-null but was passed a null value.")
            // Only the key's presence is checked: a bundle mapping "otp" to null yields a null
            // otp, but a bundle without the key throws.
            val otp = bundle.containsKey("otp").let {
                if (it) {
                    bundle.getString("otp")
                } else {
                    throw IllegalArgumentException("Required argument \"otp\" is missing and does not have an android:defaultValue")
                }
            }
            val otpType = bundle.containsKey("otpType").let {
                if (it) {
                    bundle.getString("otpType")
                } else {
                    throw IllegalArgumentException("Required argument \"otpType\" is missing and does not have an android:defaultValue")
                }
            }

            return TorvenorVideoPreviewFragmentArgs(value, otp, otpType)
        }
    }
}
