/*
 * Holds the CameraX and ML Kit face-detection state for one camera screen and binds it to a host
 * activity. The caller sets activity, graphicOverlay, previewView, executor and lensFacing before
 * calling startCamera. startCamera fetches the process camera provider asynchronously, then binds
 * the detector, analyzer, preview, still capture and analysis on the main thread. Other classes
 * read imageCapture, lensFacing and activity from here to take pictures, and store the target
 * photoFile back.
 */
package com.torvenor.kyc_ml.mlkit

import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.torvenor.kyc_ml.visionProcessor.utils.TorvenorGraphicOverlay
import com.torvenor.kyc_ml.visionProcessor.vision.FaceImageAnalyzer
import java.io.File
import java.io.IOException
import java.util.concurrent.ExecutorService

class CameraHelper {
    var activity: AppCompatActivity? = null
    /**
     * Passed to requireLensFacing when binding; -1 is rejected there, and 0 makes captures
     * mirrored.
     */
    var lensFacing: Int = 0
    var graphicOverlay: TorvenorGraphicOverlay? = null
    var previewView: PreviewView? = null
    var cameraProvider: ProcessCameraProvider? = null
    var preview: Preview? = null
    var cameraSelector: CameraSelector? = null
    var faceDetector: com.google.mlkit.vision.face.FaceDetector? = null
    var visionProcessor: FaceImageAnalyzer? = null
    /**
     * Holds the ImageAnalysis use case, so the next bind can unbind it first.
     */
    var videoCapture: ImageAnalysis? = null
    var imageCapture: ImageCapture? = null
    /**
     * Set by the click listener before each capture, and null when the temporary file could not be
     * created.
     */
    var photoFile: File? = null
    var faceCropCallback: ((List<com.google.mlkit.vision.face.Face>) -> Unit)? = null
    /**
     * Must be non-null before binding, because analysis frames run on it.
     */
    var executor: ExecutorService? = null

    @Throws(IOException::class)
    fun loadBitmapFromUri(uri: Uri): Bitmap {
        val resolver = activity?.contentResolver
        // Below API 28 this uses MediaStore's bitmap loader; from API 28 it uses ImageDecoder. An
        // unreadable URI throws IOException, and on API 28 and up a null activity fails at
        // resolver!!.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            MediaStore.Images.Media.getBitmap(resolver, uri)
        } else {
            val source = ImageDecoder.createSource(resolver!!, uri)
            // isMutableRequired makes ImageDecoder return a bitmap that can still be drawn on
            // after decoding.
            ImageDecoder.decodeBitmap(source) { decoder, _, _ ->
                decoder.isMutableRequired = true
            }
        }
    }

    fun startCamera() {
        // Does nothing when no activity is set or it has no application context.
        activity?.let { activity ->
            val applicationContext = activity.applicationContext ?: return@let
            val cameraProviderFuture = ProcessCameraProvider.getInstance(applicationContext)
            // The listener runs on the main thread after the future completes, so get() returns
            // without blocking, or throws if getting the provider failed.
            cameraProviderFuture.addListener(
                Runnable { bindUseCases(cameraProviderFuture.get()) },
                ContextCompat.getMainExecutor(applicationContext)
            )
        }
    }

    /**
     * Binds the camera once the provider is ready: a fast face detector (no landmarks or
     * classification, faces a tenth of the frame wide) behind the face analyzer, which draws the
     * faces and hands them to faceCropCallback; the lens's selector; and, each replacing and
     * unbinding the last, the preview on previewView, the capture (lowest latency) and the RGBA
     * analysis at 4:3, all bound to the activity.
     */
    private fun bindUseCases(provider: ProcessCameraProvider) {
        cameraProvider = provider
        val detector = com.google.mlkit.vision.face.FaceDetection.getClient(
            com.google.mlkit.vision.face.FaceDetectorOptions.Builder()
                .setPerformanceMode(com.google.mlkit.vision.face.FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                .setLandmarkMode(com.google.mlkit.vision.face.FaceDetectorOptions.LANDMARK_MODE_NONE)
                .setClassificationMode(com.google.mlkit.vision.face.FaceDetectorOptions.CLASSIFICATION_MODE_NONE)
                .setMinFaceSize(0.1f)
                .build()
        )
        faceDetector = detector
        // Throws if the activity was cleared between startCamera and this callback.
        val host = activity!!
        // The cropped face bitmap is not used (FaceCropCallbackFunction's kind 0 does nothing with it).
        visionProcessor = FaceImageAnalyzer(host, graphicOverlay!!, detector, FaceListCallback(this)) { }
        // checkArgument throws IllegalArgumentException with this message when lensFacing is -1.
        androidx.core.util.Preconditions.checkArgument(lensFacing != -1, "The specified lens facing is invalid.")
        cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()
        // Earlier use cases are unbound before new ones are built, so calling startCamera again
        // replaces the binding instead of adding a second preview or capture.
        preview?.let { provider.unbind(it) }
        preview = Preview.Builder().build().also { it.setSurfaceProvider(previewView?.surfaceProvider) }
        videoCapture?.let { provider.unbind(it) }
        imageCapture?.let { provider.unbind(it) }
        imageCapture = ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY).build()
        val analysis = ImageAnalysis.Builder()
            .setTargetAspectRatio(androidx.camera.core.AspectRatio.RATIO_4_3)
            .setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_RGBA_8888)
            .build()
        visionProcessor?.let { analysis.setAnalyzer(executor!!, it) }
        videoCapture = analysis
        // Tied to the activity's lifecycle, so the camera starts and stops with it. CameraX throws
        // if the device cannot support this mix of use cases.
        provider.bindToLifecycle(host, cameraSelector!!, imageCapture, preview, analysis)
    }
}
