/*
 * Reads the helper's graphicOverlay and faceCropCallback at each call, so the overlay must be set
 * on the CameraHelper before the first result arrives.
 */
package com.torvenor.kyc_ml.mlkit

import com.torvenor.kyc_ml.visionProcessor.utils.TorvenorGraphicOverlay
import com.torvenor.kyc_ml.visionProcessor.utils.FaceBoxGraphic
import com.google.mlkit.vision.face.Face

// Draws a box for every detected face, then hands the faces to the callback
internal class FaceListCallback(private val cameraHelper: CameraHelper) :
    Function1<List<Face>, Unit> {
    override fun invoke(faceList: List<Face>) {
        val graphicOverlay: TorvenorGraphicOverlay = cameraHelper.graphicOverlay!!
        // Both branches clear the overlay first, so boxes from the previous frame never remain.
        if (faceList.isEmpty()) {
            graphicOverlay.clear()
        } else {
            graphicOverlay.clear()
            faceList.indices.forEach { i ->
                val faceGraphic = FaceBoxGraphic(graphicOverlay)
                // Only the list add holds the overlay's lock; the face is assigned after it.
                synchronized(graphicOverlay.lock) {
                    graphicOverlay.graphics.add(faceGraphic)
                }
                graphicOverlay.postInvalidate()
                faceGraphic.face = faceList[i]
                graphicOverlay.postInvalidate()
            }
        }

        // The callback gets a new mutable copy of the list, an empty one when no face was found.
        cameraHelper.faceCropCallback?.invoke(faceList.toMutableList())
    }
}
