package com.torvenor.kyc_ml.mlkit

import android.net.Uri
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException

/**
 * The image capture's answer: a saved photo goes to [onSaved] with its Uri (the helper's photo file
 * when the capture reports none), a failure to [onError] with its message.
 */
class ImageSavedCallback(
    private val onError: (String) -> Unit,
    private val helper: CameraHelper,
    private val onSaved: (Any?) -> Unit
) : ImageCapture.OnImageSavedCallback {
    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
        onSaved(outputFileResults.savedUri ?: Uri.fromFile(helper.photoFile))
    }

    override fun onError(exception: ImageCaptureException) {
        onError(exception.message ?: "Image capture failed")
    }
}
