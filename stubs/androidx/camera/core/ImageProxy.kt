// Stand-in for CameraX core (AAR): ImageProxy, a camera frame, its ImageInfo and its planes. The camera
// stand-in's frames implement it over a bitmap; their one plane holds the bitmap's RGBA_8888 pixels.
package androidx.camera.core

import android.graphics.Bitmap
import java.nio.ByteBuffer

interface ImageInfo {
    val rotationDegrees: Int
}

interface ImageProxy : AutoCloseable {
    val width: Int
    val height: Int
    val format: Int
    val imageInfo: ImageInfo

    val planes: Array<PlaneProxy>
        get() = toBitmap().let { bitmap ->
            // A bitmap made from these pixels shows the frame's faces (the ML Kit stand-in's description).
            com.google.mlkit.vision.common.InputImage.carryFrom(bitmap)
            val buffer = ByteBuffer.allocate(bitmap.byteCount).also { bitmap.copyPixelsToBuffer(it); it.rewind() }
            arrayOf(PlaneProxy(buffer, bitmap.rowBytes, 4))
        }

    fun toBitmap(): Bitmap

    override fun close()

    class PlaneProxy(val buffer: ByteBuffer, val rowStride: Int, val pixelStride: Int)
}
