/*
 * A CameraX analyzer that runs ML Kit face detection on RGBA_8888 frames while isActive is true.
 * It copies each frame into a bitmap, rotates it upright and shrinks it to fit a size derived from
 * the display. Detected faces go to onFacesDetected and the scaled bitmap goes to onFaceCropped.
 * The overlay's image size is first set from the raw frame, then overwritten with the scaled
 * bitmap's size. Each path closes the ImageProxy, either at once or when the detection task
 * completes, so CameraX can deliver the next frame.
 */
package com.torvenor.kyc_ml.visionProcessor.vision

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PixelFormat
import android.os.Build
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.fragment.app.FragmentActivity
import com.torvenor.kyc_ml.visionProcessor.utils.TorvenorGraphicOverlay
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetector
import java.nio.ByteBuffer

class FaceImageAnalyzer(
    private val activity: FragmentActivity,
    private val graphicOverlay: TorvenorGraphicOverlay,
    private val faceDetector: FaceDetector,
    private val onFacesDetected: (faces: List<Face>) -> Unit,
    private val onFaceCropped: (image: Bitmap) -> Unit
) :
    ImageAnalysis.Analyzer {
    var isActive: Boolean = true
    override fun analyze(imageProxy: ImageProxy) {
        // Inactive frames are released at once and leave the overlay untouched.
        if (!isActive) {
            imageProxy.close()
            return
        }

        val rotationDegrees = imageProxy.imageInfo.rotationDegrees // Get rotation from CameraX
        // For 90 and 270 degrees, width and height are swapped because the frame is shown rotated;
        // setImageSourceInfo throws if either is not positive.
        if (rotationDegrees == 0 || rotationDegrees == 180) {
            graphicOverlay.setImageSourceInfo(imageProxy.width, imageProxy.height, true)
        } else {
            graphicOverlay.setImageSourceInfo(imageProxy.height, imageProxy.width, true)
        }

        val bitmap: Bitmap
        if (imageProxy.format == PixelFormat.RGBA_8888) {
            val rotationDegrees = imageProxy.imageInfo.rotationDegrees.toFloat()
            val planes = imageProxy.planes
            val buffer = planes[0].buffer
            bitmap = Bitmap.createBitmap(imageProxy.width, imageProxy.height, Bitmap.Config.ARGB_8888)
            // Plane rows may be padded out to rowStride bytes, while copyPixelsFromBuffer expects
            // tightly packed rows. Width 640 with rowStride 2688 therefore copies 2560 bytes per
            // row and skips 128.
            val rowBytes = imageProxy.width * 4
            val rowData = ByteArray(rowBytes)
            val packed = ByteBuffer.allocate(rowBytes * imageProxy.height)
            for (row in 0 until imageProxy.height) {
                buffer.position(row * planes[0].rowStride)
                buffer.get(rowData, 0, rowBytes)
                packed.put(rowData)
            }
            packed.rewind()
            bitmap.copyPixelsFromBuffer(packed)

            val matrix = Matrix()
            // Rotating by the CameraX rotation makes the bitmap upright; at 90 or 270 degrees its
            // width and height swap.
            matrix.postRotate(rotationDegrees)

            val rotatedBitmap =
                Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true
                )
            val displayWidth: Int
            val displayHeight: Int;

            // On API 30 and above the target box is the display size in dp, pixels divided by
            // densityDpi/160, so 1080 px at 440 dpi gives 392. Otherwise a fixed 640x720 box is
            // used.
            if (Build.VERSION.SDK_INT >= 30) {
                displayWidth =
                    (activity.resources.displayMetrics.widthPixels / ((activity.resources?.displayMetrics?.densityDpi
                        ?: 0) / 160f
                            )).toInt()
                displayHeight =
                    (activity.resources.displayMetrics.heightPixels / ((activity.resources?.displayMetrics?.densityDpi
                        ?: 0) / 160f
                            )).toInt()
            } else {
                displayWidth = 640
                displayHeight = 720
            }
            val scaleX = rotatedBitmap.width.toFloat() / displayWidth
            val scaleY = rotatedBitmap.height.toFloat() / displayHeight
            // Dividing by the larger ratio fits the bitmap inside the box while keeping its aspect
            // ratio. A 480x640 bitmap against 392x800 gives ratios 1.22 and 0.8, so the result is
            // about 392x522. A ratio below 1 enlarges the bitmap instead.
            val scale = maxOf(scaleX, scaleY)
            val scaledBitMap =
                Bitmap.createScaledBitmap(
                    rotatedBitmap,
                    (rotatedBitmap.width / scale).toInt(),
                    (rotatedBitmap.height / scale).toInt(),
                    true
                )
            val inputImage =
                scaledBitMap?.let {
                    // The rotation is 0 because the bitmap was already turned upright above.
                    InputImage.fromBitmap(
                        it, 0
                    )
                }

            if (inputImage != null) {
                // Face coordinates are in the scaled bitmap, so the overlay is given its size
                // under the overlay's lock. Facing 1 disables FaceBoxGraphic's horizontal flip.
                synchronized(graphicOverlay.lock) {
                    graphicOverlay.imageWidth = inputImage.width
                    graphicOverlay.imageHeight = inputImage.height
                    graphicOverlay.facing = 1
                }
                // The completion listener closes the frame after both success and failure.
                faceDetector.process(inputImage)
                    .addOnSuccessListener { faces ->
                        onFacesDetected(faces)
                        onFaceCropped(scaledBitMap)
                    }
                    .addOnFailureListener { e ->
                        e.printStackTrace()
                    }
                    .addOnCompleteListener { imageProxy.close() }
            } else {
                imageProxy.close()
            }
        } else {
            // Frames in other pixel formats are released without detection.
            imageProxy.close()
        }
    }
}
