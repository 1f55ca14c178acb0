/*
 * Passes each camera frame, along with the graphic overlay, to the fragment's vision processor.
 * When the fragment sets overlayNeedsUpdate, the next frame first gives the overlay its upright
 * size and flip setting, then clears the flag.
 */
package com.camera.`in`.mycamera.mlkit.video

import android.util.Log
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.mlkit.common.MlKitException

internal class FrameAnalyzer(
    private val fragment: TorvenorVideoFragment
) : ImageAnalysis.Analyzer{
    override fun analyze(imageProxy: ImageProxy) {
        if (fragment.overlayNeedsUpdate) {
            // Only the front lens asks the overlay to flip.
            val flip = fragment.lensFacing == CameraSelector.LENS_FACING_FRONT
            val width = imageProxy.width
            val height = imageProxy.height
            val rotation = imageProxy.imageInfo.rotationDegrees


            // At 90 or 270 degrees the frame is sideways, so the sides swap: a 640x480 frame at 90
            // degrees is sent as 480x640.
            if (rotation == 0 || rotation == 180)
                fragment.graphicOverlay.setImageSourceInfo(
                    width,
                    height,
                    flip
                )
            else
                fragment.graphicOverlay.setImageSourceInfo(
                    height,
                    width,
                    flip
                )
            fragment.overlayNeedsUpdate = false
        }
        try {
            fragment.visionImageProcessor!!.processImageProxy(
                imageProxy,
                fragment.graphicOverlay
            )
        } catch (e: MlKitException) {
            // Processing errors are logged and the frame is released
            Log.e("FrameAnalyzer", "Failed to process image", e)
            imageProxy.close()
        }
    }
}
