package `in`.torvenor.sdk.kyc.mlkit

import android.content.Context
import androidx.camera.core.ImageProxy
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import java.util.concurrent.Executor

/**
 * Runs a detector on each camera frame: the frame becomes an InputImage, its result clears the
 * overlay and goes to [onSuccess], a failure to [onFailure]; the frame is closed once the detector
 * is done. After [stop] no result is handed on.
 */
abstract class VisionProcessorBase<T>(context: Context) : VisionImageProcessor {
    private val executor = ScopedExecutor(Executor { it.run() })
    private var isShutdown = false

    override fun processImageProxy(image: ImageProxy, graphicOverlay: GraphicOverlay) {
        if (isShutdown) {
            image.close()
            return
        }
        detectInImage(InputImage.fromBitmap(image.toBitmap(), image.imageInfo.rotationDegrees))
            .addOnSuccessListener { results: T ->
                ScopedExecutor.runScoped(executor) {
                    graphicOverlay.clear()
                    onSuccess(results, graphicOverlay)
                    graphicOverlay.postInvalidate()
                }
            }
            .addOnFailureListener { e -> ScopedExecutor.runScoped(executor) { graphicOverlay.clear(); onFailure(e) } }
            .addOnCompleteListener { image.close() }
    }

    override fun stop() {
        executor.shutdown()
        isShutdown = true
    }

    protected abstract fun detectInImage(image: InputImage): Task<T>

    protected abstract fun onSuccess(results: T, graphicOverlay: GraphicOverlay)

    protected abstract fun onFailure(e: Exception)
}
