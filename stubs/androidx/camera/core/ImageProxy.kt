// Stand-in for CameraX core (AAR): ImageProxy, a camera frame, and its ImageInfo. The camera
// stand-in's frames implement it over a bitmap.
package androidx.camera.core

import android.graphics.Bitmap

interface ImageInfo {
    val rotationDegrees: Int
}

interface ImageProxy : AutoCloseable {
    val width: Int
    val height: Int
    val format: Int
    val imageInfo: ImageInfo

    fun toBitmap(): Bitmap

    override fun close()
}
