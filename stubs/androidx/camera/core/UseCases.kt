// Stand-in for CameraX core (AAR): the camera selector, the bound Camera and the use cases that the
// screens build (Preview, ImageAnalysis, ImageCapture), with only the members they call. The frames
// come from CameraFrames: ImageAnalysis hands each new frame to its analyzer once the analyzer has
// closed the last one (older frames are dropped, as with KEEP_ONLY_LATEST); ImageCapture writes the
// current frame as a JPEG to the options' file.
package androidx.camera.core

import android.graphics.Bitmap
import android.net.Uri
import android.util.Size
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

class CameraSelector private constructor(val lensFacing: Int) {
    class Builder {
        private var lensFacing = LENS_FACING_BACK
        fun requireLensFacing(lensFacing: Int) = apply { this.lensFacing = lensFacing }
        fun build() = CameraSelector(lensFacing)
    }

    companion object {
        const val LENS_FACING_FRONT = 0
        const val LENS_FACING_BACK = 1
    }
}

/** The camera that the use cases are bound to. */
interface Camera

object AspectRatio {
    const val RATIO_4_3 = 0
    const val RATIO_16_9 = 1
}

/** The video's mirroring; the stand-in's recording keeps the frames as given. */
object MirrorMode {
    const val MIRROR_MODE_OFF = 0
    const val MIRROR_MODE_ON = 1
    const val MIRROR_MODE_ON_FRONT_ONLY = 2
}

abstract class UseCase {
    /** Called by the camera with each new frame while this use case is bound. */
    internal open fun onFrame(frame: Bitmap) {}
}

class Preview private constructor() : UseCase() {
    interface SurfaceProvider

    var surfaceProvider: SurfaceProvider? = null
        private set

    fun setSurfaceProvider(surfaceProvider: SurfaceProvider?) {
        this.surfaceProvider = surfaceProvider
    }

    class Builder {
        fun build() = Preview()
    }
}

class ImageAnalysis private constructor() : UseCase() {
    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    private var analyzer: Analyzer? = null
    private var executor: Executor? = null
    private val busy = AtomicBoolean(false)

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
        this.executor = executor
        this.analyzer = analyzer
    }

    fun clearAnalyzer() {
        analyzer = null
    }

    override fun onFrame(frame: Bitmap) {
        val analyzer = analyzer ?: return
        if (!busy.compareAndSet(false, true)) return
        executor!!.execute { analyzer.analyze(BitmapImageProxy(frame) { busy.set(false) }) }
    }

    class Builder {
        fun setTargetResolution(resolution: Size) = this
        fun setTargetAspectRatio(aspectRatio: Int) = this
        fun setResolutionSelector(resolutionSelector: ResolutionSelector) = this
        /** The frames are RGBA_8888 bitmaps whatever the format asked for. */
        fun setOutputImageFormat(outputImageFormat: Int) = this
        fun build() = ImageAnalysis()
    }

    companion object {
        const val OUTPUT_IMAGE_FORMAT_YUV_420_888 = 1
        const val OUTPUT_IMAGE_FORMAT_RGBA_8888 = 2
    }
}

class ImageCaptureException(val imageCaptureError: Int, message: String, cause: Throwable?) : Exception(message, cause)

class ImageCapture private constructor() : UseCase() {
    class Metadata {
        var isReversedHorizontal = false
    }

    class OutputFileOptions private constructor(val file: File, val metadata: Metadata) {
        class Builder(private val file: File) {
            private var metadata = Metadata()
            fun setMetadata(metadata: Metadata) = apply { this.metadata = metadata }
            fun build() = OutputFileOptions(file, metadata)
        }
    }

    class OutputFileResults(val savedUri: Uri?)

    interface OnImageSavedCallback {
        fun onImageSaved(outputFileResults: OutputFileResults)
        fun onError(exception: ImageCaptureException)
        fun onPostviewBitmapAvailable(bitmap: Bitmap) {}
        fun onCaptureStarted() {}
        fun onCaptureProcessProgressed(progress: Int) {}
    }

    /** Writes the camera's current frame (mirrored when the metadata says so) as a JPEG to the options' file. */
    fun takePicture(options: OutputFileOptions, executor: Executor, callback: OnImageSavedCallback) {
        val frame = CameraFrames.current
        if (frame == null || !ProcessCameraProvider.isBound(this)) {
            executor.execute { callback.onError(ImageCaptureException(ERROR_INVALID_CAMERA, "Not bound to a camera with a frame", null)) }
            return
        }
        try {
            val image = if (options.metadata.isReversedHorizontal) mirrored(frame) else frame
            options.file.outputStream().use { image.compress(Bitmap.CompressFormat.JPEG, 95, it) }
            executor.execute { callback.onImageSaved(OutputFileResults(Uri.fromFile(options.file))) }
        } catch (e: java.io.IOException) {
            executor.execute { callback.onError(ImageCaptureException(ERROR_FILE_IO, "Cannot save capture result to specified location", e)) }
        }
    }

    private fun mirrored(frame: Bitmap): Bitmap {
        val (w, h) = frame.width to frame.height
        val pixels = IntArray(w * h).also { frame.getPixels(it, 0, w, 0, 0, w, h) }
        for (row in 0 until h) pixels.reverse(row * w, row * w + w)
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
    }

    class Builder {
        fun setCaptureMode(captureMode: Int) = this
        fun build() = ImageCapture()
    }

    companion object {
        const val CAPTURE_MODE_MAXIMIZE_QUALITY = 0
        const val CAPTURE_MODE_MINIMIZE_LATENCY = 1
        const val ERROR_FILE_IO = 1
        const val ERROR_INVALID_CAMERA = 4
    }
}
