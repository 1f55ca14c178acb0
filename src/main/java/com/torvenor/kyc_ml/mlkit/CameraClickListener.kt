/*
 * A click handler whose action is chosen by kind: 0 confirms a captured image, 1 retakes, 2 takes
 * a picture into a new temporary JPEG, and any other value goes back. When face detection is
 * required, kind 0 returns the result at once. Otherwise it opens a fixed-ratio cropper on the URI
 * held in the view model, and does nothing while that URI is null. For kind 2 the capture
 * callbacks are a CaptureResultLambda of kind 1, which stores a URI as that same outputUri, and
 * the shared LogClickLambda for failures. A capture therefore has to come before a confirm for the
 * crop to start.
 */
package com.torvenor.kyc_ml.mlkit

import android.view.View
import androidx.core.content.ContextCompat
import com.torvenor.digioimageprocess.cropper.CropGuidelines
import com.torvenor.digioimageprocess.cropper.CropImageBuilder
import androidx.camera.core.ImageCapture
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class CameraClickListener(val fragment: TorvenorMlCameraFragment, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                if (fragment.faceDetectionRequired) {
                    fragment.returnResult()
                } else {
                    val outputUri = fragment.mlCameraWorkFlowViewModel.outputUri

                    if (outputUri != null) {
                        // Inside this branch faceDetectionRequired is already false, so these
                        // values are set before every crop: 4 by 2.5 gives a width-to-height ratio
                        // of 1.6.
                        if (!fragment.faceDetectionRequired) {
                            fragment.scaleX = 4.0f
                            fragment.scaleY = 2.5f
                            fragment.isWaitingForResult = true
                        }

                        fragment.selectedIndex = 203
                        fragment.isCaptured = true

                        val cropRequest = CropImageBuilder(outputUri)
                        val cropOptions = cropRequest.options
                        cropOptions.aspectRatioX = fragment.scaleX
                        cropOptions.aspectRatioY = fragment.scaleY
                        // The second assignment decides the value, so fixAspectRatio ends up equal
                        // to isWaitingForResult.
                        cropOptions.fixAspectRatio = true
                        cropOptions.fixAspectRatio = fragment.isWaitingForResult
                        cropOptions.guidelines = CropGuidelines.ON
                        // The crop starts through the fragment's launcher and host activity, so
                        // its result comes back through that launcher's callback.
                        cropRequest.start(fragment.permissionLauncher, fragment.mActivity)
                    }
                }
            }
            1 -> {
                fragment.reTake()
            }
            2 -> {
                val cameraHelper = fragment.cameraHelper
                if (cameraHelper != null) {
                    val onImageCaptured = CaptureResultLambda(fragment, 1)
                    val onImageCapturedFailed = LogClickLambda.instance
                    val context = cameraHelper.activity
                    var photoFile: File? = null
                    try {
                        // The prefix is JPEG_, then the current time to the second, then an
                        // underscore. createTempFile adds a random part, so two captures in the
                        // same second still get distinct files.
                        val prefix = "JPEG_" + SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()) + "_"
                        val directoryPath = StringBuilder()
                            .append(context?.cacheDir?.path)
                            .append(File.separator)
                            .append("torvenor")
                            .toString()
                        val directory = File(directoryPath)
                        // mkdir creates only this last folder level, which is enough because the
                        // cache directory already exists.
                        if (!directory.exists()) {
                            directory.mkdir()
                        }
                        // On IOException the catch leaves photoFile null, and the capture below is
                        // skipped.
                        photoFile = File.createTempFile(prefix, ".JPEG", directory)
                    } catch (e: IOException) {
                        // The photo file stays null when it cannot be created
                    }
                    // Stored even when null, so a failed attempt clears the file left by an
                    // earlier capture.
                    cameraHelper.photoFile = photoFile

                    val imageCapture = cameraHelper.imageCapture
                    if (imageCapture != null && photoFile != null) {
                        val metadata = ImageCapture.Metadata()
                        // Lens facing 0 is CameraX's front lens, so front-camera photos are saved
                        // mirrored horizontally.
                        metadata.isReversedHorizontal = cameraHelper.lensFacing == 0
                        val outputOptions = if (photoFile != null) {
                            ImageCapture.OutputFileOptions.Builder(photoFile).setMetadata(metadata).build()
                        } else {
                            null
                        }
                        // Reached only when a photo file exists, so a capture never starts
                        // without a target file.
                        imageCapture.takePicture(
                            outputOptions!!,
                            ContextCompat.getMainExecutor(context?.applicationContext!!),
                            ImageSavedCallback(onImageCapturedFailed, cameraHelper, onImageCaptured)
                        )
                    }
                }
            }
            else -> {
                // Reached for any kind other than 0, 1 or 2.
                fragment.mActivity.onBackPressed()
            }
        }
    }
}
