package `in`.torvenor.sdk.kyc.mlkit

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.google.mlkit.vision.face.Face

/** A detected face's box on the overlay. */
class FaceGraphic(overlay: GraphicOverlay, private val face: Face) : GraphicOverlay.Graphic(overlay) {
    private val boxPaint = Paint().apply {
        color = Color.GREEN
        style = Paint.Style.STROKE
        strokeWidth = 5f
    }

    override fun draw(canvas: Canvas) {
        val box = face.boundingBox
        val left = translateX(box.left.toFloat())
        val right = translateX(box.right.toFloat())
        canvas.drawRect(minOf(left, right), translateY(box.top.toFloat()), maxOf(left, right), translateY(box.bottom.toFloat()), boxPaint)
    }
}
