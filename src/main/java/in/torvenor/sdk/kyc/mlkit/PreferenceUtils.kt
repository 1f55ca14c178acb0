package `in`.torvenor.sdk.kyc.mlkit

import android.content.Context
import android.preference.PreferenceManager
import android.util.Size
import androidx.annotation.StringRes
import com.google.mlkit.vision.face.FaceDetectorOptions
import `in`.torvenor.sdk.kyc.R

/** The ML camera's settings, kept in the app's default shared preferences. */
object PreferenceUtils {

    /** Stores the live-viewport flag under the key [prefKeyId]; a null flag leaves the stored one. */
    @JvmStatic
    fun setCameraLiveportEnabled(context: Context, enabled: Boolean?, @StringRes prefKeyId: Int) {
        if (enabled == null) return
        @Suppress("DEPRECATION")
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean(context.getString(prefKeyId), enabled).apply()
    }

    /** The live preview's face detector: fast, no landmarks, the given classification mode (none by default). */
    @JvmStatic
    fun getFaceDetectorOptionsForLivePreview(context: Context, classificationMode: Int?): FaceDetectorOptions =
        FaceDetectorOptions.Builder()
            .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
            .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_NONE)
            .setClassificationMode(classificationMode ?: FaceDetectorOptions.CLASSIFICATION_MODE_NONE)
            .setMinFaceSize(0.1f)
            .build()

    /** The analysis resolution stored as "<width>x<height>", or null when none is set. */
    @JvmStatic
    fun getCameraXTargetAnalysisSize(context: Context): Size? {
        @Suppress("DEPRECATION")
        val value = PreferenceManager.getDefaultSharedPreferences(context)
            .getString(context.getString(R.string.pref_key_camerax_target_analysis_size), null) ?: return null
        return try { Size.parseSize(value) } catch (e: NumberFormatException) { null }
    }
}
