/*
 * Draws one detected face's bounding box onto the overlay canvas. It converts image coordinates to
 * view coordinates using the overlay's per-axis scale factors, and mirrors horizontally when the
 * overlay's facing is 0. The overlay's onDraw calls draw while holding its lock.
 */
package com.torvenor.kyc_ml.visionProcessor.utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.google.mlkit.vision.face.Face

class FaceBoxGraphic(private val overlay: TorvenorGraphicOverlay) {
    /**
     * Volatile, so a face assigned on another thread is visible to draw; while it is null, draw
     * draws nothing.
     */
    @Volatile
    var face: Face? = null
    private val paint: Paint

    companion object {
        private var colorIndex = 0
        private val colors = arrayOf(
            Color.BLUE,
            Color.CYAN, Color.GREEN, Color.MAGENTA,
            Color.RED, Color.RED, Color.WHITE, Color.YELLOW
        )
    }

    init {
        // The index is shared by every instance and advances once per new graphic, so the first
        // gets index 1 (cyan) and the eighth wraps to index 0 (blue).
        colorIndex = (colorIndex + 1) % colors.size
        paint = Paint().apply {
            color = colors[colorIndex]
            style = Paint.Style.STROKE
            strokeWidth = 5.0f
        }
    }

    fun draw(canvas: Canvas) {
        val face = face ?: return
        // With facing 0, x is measured back from the right edge: view width 1080, factor 2 and
        // left 100 give 880.
        val x = if (overlay.facing == 0)
            overlay.width - overlay.widthScaleFactor * face.boundingBox.left
        else overlay.widthScaleFactor * face.boundingBox.left
        val y = overlay.heightScaleFactor * face.boundingBox.top
        canvas.drawRect(
            x,
            y,
            if (overlay.facing == 0) overlay.width - overlay.widthScaleFactor * face.boundingBox.right
            else overlay.widthScaleFactor * face.boundingBox.right,
            overlay.heightScaleFactor * face.boundingBox.bottom,
            paint
        )
    }
}
