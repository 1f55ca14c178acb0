package `in`.torvenor.sdk.kyc.cropper

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import com.torvenor.digioimageprocess.cropper.CropGuidelines
import com.torvenor.digioimageprocess.cropper.CropImageBuilder
import com.torvenor.digioimageprocess.cropper.CropResult

/**
 * The SDK's entry to the image cropper: a crop request for an image, with the ratio and guidelines
 * that the camera screen sets, started through the cropper's own activity (TorvenorCropImageActivity).
 */
object CropImage {
    @JvmStatic
    fun activity(uri: Uri?): ActivityBuilder = ActivityBuilder(uri)

    /** The crop activity's result (CROP_IMAGE_EXTRA_RESULT); its uri is null when nothing was cropped. */
    @JvmStatic
    fun getActivityResult(data: Intent?): CropResult {
        val result = if (Build.VERSION.SDK_INT >= 33) data?.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT", CropResult::class.java)
        else @Suppress("DEPRECATION") data?.getParcelableExtra<CropResult>("CROP_IMAGE_EXTRA_RESULT")
        return result ?: CropResult(null)
    }

    class ActivityBuilder(uri: Uri?) {
        private val request = CropImageBuilder(uri)

        fun setAspectRatio(aspectRatioX: Float, aspectRatioY: Float) = apply {
            request.options.aspectRatioX = aspectRatioX
            request.options.aspectRatioY = aspectRatioY
        }

        fun setFixAspectRatio(fixAspectRatio: Boolean) = apply { request.options.fixAspectRatio = fixAspectRatio }

        fun setGuidelines(guidelines: CropImageView.Guidelines) = apply {
            request.options.guidelines = CropGuidelines.values()[guidelines.ordinal]
        }

        /** Opens the crop activity for a result through the fragment's [launcher]. */
        fun start(launcher: ActivityResultLauncher<Intent>, activity: Activity, fragment: Fragment) {
            request.start(launcher, activity)
        }
    }
}
