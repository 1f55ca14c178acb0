package `in`.torvenor.sdk.kyc.mlkit

import androidx.camera.core.ImageProxy
import com.google.mlkit.common.MlKitException

/** A detector that the camera hands each frame, drawing what it finds on the overlay. */
interface VisionImageProcessor {
    @Throws(MlKitException::class)
    fun processImageProxy(image: ImageProxy, graphicOverlay: GraphicOverlay)

    fun stop()
}
