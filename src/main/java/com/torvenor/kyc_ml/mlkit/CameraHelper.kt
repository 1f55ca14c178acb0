package com.torvenor.kyc_ml.mlkit

import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.b2
import androidx.camera.core.j1
import androidx.camera.core.w0
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.internal.encoder.x
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.torvenor.kyc_ml.visionProcessor.utils.TorvenorGraphicOverlay
import com.torvenor.kyc_ml.visionProcessor.vision.FaceDetectionProcessor
import java.io.File
import java.io.IOException
import java.util.concurrent.ExecutorService

/**
 * Callers fill these fields before use. With activity null, startCamera does nothing.
 */
class CameraHelper {
    var activity: AppCompatActivity? = null
    var lensFacing: Int = 0
    var graphicOverlay: TorvenorGraphicOverlay? = null
    var previewView: PreviewView? = null
    var cameraProvider: ProcessCameraProvider? = null
    var preview: b2? = null
    var cameraSelector: CameraSelector? = null
    var faceDetector: com.google.mlkit.vision.face.internal.a? = null
    var visionProcessor: FaceDetectionProcessor? = null
    var videoCapture: w0? = null
    var imageCapture: j1? = null
    var photoFile: File? = null
    var faceCropCallback: Function1<*, *>? = null
    var executor: ExecutorService? = null

    @Throws(IOException::class)
    fun loadBitmapFromUri(uri: Uri): Bitmap {
        val resolver = activity?.contentResolver
        // ImageDecoder exists only from API 28 (P), so older devices decode through MediaStore.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            MediaStore.Images.Media.getBitmap(resolver, uri)
        } else {
            // Throws NullPointerException when activity is null.
            val source = ImageDecoder.createSource(resolver!!, uri)
            // Asks for a mutable bitmap, because ImageDecoder returns immutable bitmaps by
            // default.
            ImageDecoder.decodeBitmap(source) { decoder, _, _ ->
                decoder.isMutableRequired = true
            }
        }
    }

    fun startCamera() {
        activity?.let { activity ->
            val applicationContext = activity.applicationContext ?: return@let
            val cameraProviderFuture = ProcessCameraProvider.getInstance(applicationContext)
            // The listener runs on the main thread once the provider future completes.
            cameraProviderFuture.addListener(
                x(29, this, cameraProviderFuture),
                ContextCompat.getMainExecutor(applicationContext)
            )
        }
    }
}
