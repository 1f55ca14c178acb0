// Stand-in for the camera device (no camera here): the frames that it shows, which a test or the
// launcher gives. Each frame is a bitmap with its face description (InputImage.describe's JSON, or
// null); while use cases are bound, ProcessCameraProvider moves through them, one each FRAME_MS on
// the main looper, and the last frame stays current. Not a CameraX class.
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.PixelFormat
import com.google.mlkit.vision.common.InputImage

object CameraFrames {
    const val FRAME_MS = 100L
    private var frames: List<Bitmap> = emptyList()
    private var index = -1

    /** The frame that the camera shows now, null before the first tick or with no frames. */
    @JvmStatic
    var current: Bitmap? = null
        private set

    /** The camera shows [frames] from the first on: each a bitmap and the faces it shows (JSON) or null. */
    @JvmStatic
    fun give(frames: List<Pair<Bitmap, String?>>) {
        frames.forEach { (bitmap, faces) -> InputImage.describe(bitmap, faces) }
        this.frames = frames.map { it.first }
        index = -1
        current = null
    }

    /** Moves to the next frame (the last one stays); the current frame, or null with none given. */
    internal fun next(): Bitmap? {
        if (index < frames.size - 1) index++
        current = frames.getOrNull(index)
        return current
    }
}

/** A camera frame over a bitmap; [onClose] runs once, at its first close(). */
internal class BitmapImageProxy(private val bitmap: Bitmap, private val onClose: () -> Unit) : ImageProxy {
    private var closed = false
    override val width get() = bitmap.width
    override val height get() = bitmap.height
    override val format get() = PixelFormat.RGBA_8888
    override val imageInfo = object : ImageInfo { override val rotationDegrees = 0 }
    override fun toBitmap() = bitmap
    override fun close() {
        if (!closed) { closed = true; onClose() }
    }
}
