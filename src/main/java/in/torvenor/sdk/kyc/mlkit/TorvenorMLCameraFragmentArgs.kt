/*
 * Holds the twelve navigation arguments for the ML camera screen and rebuilds them from a Bundle.
 * fromBundle checks each key in declaration order and throws IllegalArgumentException at the first
 * one that is absent. A caller must therefore put every key, even those whose value is null.
 * Present keys are read with the Bundle's typed getters, and the results feed the constructor by
 * position.
 */
package `in`.torvenor.sdk.kyc.mlkit

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * As a data class, equals and hashCode compare subActionDescriptionList by array reference, not
 * contents, so two instances with equal-looking arrays can compare unequal.
 */
data class TorvenorMLCameraFragmentArgs(
    val title: String?,
    val description: String?,
    val cameraSide: Int,
    val detectionNumber: Int,
    val liveness: Boolean,
    val isSelfie: Boolean,
    val isbackRequired: Boolean,
    val isRetake: Boolean,
    val isFaceDetection: Boolean,
    val preFaceDetectMessageOne: String?,
    val preFaceDetectMessageTwo: String?,
    val subActionDescriptionList: Array<String>?
) : NavArgs {

    companion object {
        /**
         * JvmStatic lets Java callers write TorvenorMLCameraFragmentArgs.fromBundle(bundle)
         * without going through Companion.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): TorvenorMLCameraFragmentArgs {
            // Sets the class loader before the first read, since a parceled Bundle unpacks its
            // contents on first access using this loader.
            bundle.classLoader = TorvenorMLCameraFragmentArgs::class.java.classLoader
            val title: String?
            if (bundle.containsKey("title")) {
                // containsKey only proves the key exists; a key mapped to null, or to a non-String
                // value, still yields a null title.
                title = bundle.getString("title")
            } else {
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            }
            val description: String?
            if (bundle.containsKey("description")) {
                description = bundle.getString("description")
            } else {
                throw IllegalArgumentException("Required argument \"description\" is missing and does not have an android:defaultValue")
            }
            val cameraSide: Int
            if (bundle.containsKey("cameraSide")) {
                // getInt returns 0 when the stored value is not an Int, so a wrongly typed
                // cameraSide passes the check and reads as 0.
                cameraSide = bundle.getInt("cameraSide")
            } else {
                throw IllegalArgumentException("Required argument \"cameraSide\" is missing and does not have an android:defaultValue")
            }
            val detectionNumber: Int
            if (bundle.containsKey("detectionNumber")) {
                detectionNumber = bundle.getInt("detectionNumber")
            } else {
                throw IllegalArgumentException("Required argument \"detectionNumber\" is missing and does not have an android:defaultValue")
            }
            val liveness: Boolean
            if (bundle.containsKey("liveness")) {
                // Booleans follow the same pattern: a wrongly typed value reads as false instead
                // of failing.
                liveness = bundle.getBoolean("liveness")
            } else {
                throw IllegalArgumentException("Required argument \"liveness\" is missing and does not have an android:defaultValue")
            }
            val isSelfie: Boolean
            if (bundle.containsKey("isSelfie")) {
                isSelfie = bundle.getBoolean("isSelfie")
            } else {
                throw IllegalArgumentException("Required argument \"isSelfie\" is missing and does not have an android:defaultValue")
            }
            val isbackRequired: Boolean
            if (bundle.containsKey("isbackRequired")) {
                isbackRequired = bundle.getBoolean("isbackRequired")
            } else {
                throw IllegalArgumentException("Required argument \"isbackRequired\" is missing and does not have an android:defaultValue")
            }
            val isRetake: Boolean
            if (bundle.containsKey("isRetake")) {
                isRetake = bundle.getBoolean("isRetake")
            } else {
                throw IllegalArgumentException("Required argument \"isRetake\" is missing and does not have an android:defaultValue")
            }
            val isFaceDetection: Boolean
            if (bundle.containsKey("isFaceDetection")) {
                isFaceDetection = bundle.getBoolean("isFaceDetection")
            } else {
                throw IllegalArgumentException("Required argument \"isFaceDetection\" is missing and does not have an android:defaultValue")
            }
            // Both pre-detection messages are nullable, yet their keys stay mandatory; pass them
            // with a null value to leave them unset.
            val preFaceDetectMessageOne: String?
            if (bundle.containsKey("preFaceDetectMessageOne")) {
                preFaceDetectMessageOne = bundle.getString("preFaceDetectMessageOne")
            } else {
                throw IllegalArgumentException("Required argument \"preFaceDetectMessageOne\" is missing and does not have an android:defaultValue")
            }
            val preFaceDetectMessageTwo: String?
            if (bundle.containsKey("preFaceDetectMessageTwo")) {
                preFaceDetectMessageTwo = bundle.getString("preFaceDetectMessageTwo")
            } else {
                throw IllegalArgumentException("Required argument \"preFaceDetectMessageTwo\" is missing and does not have an android:defaultValue")
            }
            val subActionDescriptionList: Array<String>?
            if (bundle.containsKey("subActionDescriptionList")) {
                // getStringArray gives null for a null or non-String[] value, while an empty array
                // stays empty.
                subActionDescriptionList = bundle.getStringArray("subActionDescriptionList")
            } else {
                throw IllegalArgumentException("Required argument \"subActionDescriptionList\" is missing and does not have an android:defaultValue")
            }
            // Values reach the constructor by position, so any reordering of the properties must
            // be mirrored here, or values shift between same-typed fields such as the five
            // Booleans.
            return TorvenorMLCameraFragmentArgs(title, description, cameraSide, detectionNumber, liveness, isSelfie,
                isbackRequired, isRetake, isFaceDetection, preFaceDetectMessageOne, preFaceDetectMessageTwo,
                subActionDescriptionList
            )
        }
    }
}
