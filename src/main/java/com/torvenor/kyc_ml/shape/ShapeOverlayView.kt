/*
 * A View that paints a mask over its whole area with a hole cut out, then draws a frame around
 * that hole. onDraw sizes the hole from the view's aspect ratio and the ratio field, hands the
 * hole's rectangle to shapeListener through onShapeCreated, and builds maskPath with
 * addCutoutPath. It then draws the mask followed by the frame. drawRectangle selects between a
 * centred rounded square with a full outline and a wider box with four corner brackets.
 */
package com.torvenor.kyc_ml.shape

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.torvenor.kyc_ml.mlkit.TorvenorMlCameraFragment

import kotlin.math.min

internal class ShapeOverlayView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {

    var framePaint = Paint()
    var maskPaint = Paint()

    var framePath = Path()
    var maskPath = Path()
    var radius: Int = 0
    var ratio: Float = 0f
    var drawRectangle: Boolean = false
    var shapeListener : TorvenorMlCameraFragment? = null

    /**
     * The setter redraws only once the view has been laid out; before that, the first onDraw picks
     * up the new color.
     */
    var frameColor: Int
        get() = framePaint.color
        set(frameColour) {
            framePaint.color = frameColour
            if (isLaidOut) {
                invalidate()
            }
        }

    var maskColor: Int
        get() = maskPaint.color
        set(maskColour) {
            maskPaint.color = maskColour
            if (isLaidOut) {
                invalidate()
            }
        }

        /**
         * Traces the rounded hole in one screen direction and then the full-view rectangle in the
         * opposite direction. Under Path's default winding fill, the inside of the hole has a
         * winding count of zero, so it stays unpainted while the rest of the view is filled.
         */
        fun addCutoutPath(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        layoutWidth: Int,
        layoutHeight: Int,
        xAxis: Float,
        yAxis: Float
    ) {
        maskPath.reset()
        maskPath.moveTo(left.toFloat(), top + yAxis)
        maskPath.rQuadTo(0f, -yAxis, xAxis, -yAxis)
        maskPath.lineTo(right - xAxis, top.toFloat())
        maskPath.rQuadTo(xAxis, 0f, xAxis, yAxis)
        maskPath.lineTo(right.toFloat(), bottom - yAxis)
        maskPath.rQuadTo(0f, yAxis, -xAxis, yAxis)
        maskPath.lineTo(left + xAxis, bottom.toFloat())
        maskPath.rQuadTo(-xAxis, 0f, -xAxis, -yAxis)
        maskPath.lineTo(left.toFloat(), top + yAxis)
        maskPath.moveTo(0f, 0f)
        maskPath.rLineTo(0f, layoutHeight.toFloat())
        maskPath.rLineTo(layoutWidth.toFloat(), 0f)
        maskPath.rLineTo(0f, -layoutHeight.toFloat())
        maskPath.rLineTo(-layoutWidth.toFloat(), 0f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width
        val height = height
        // min(0.0, 25.0) is 0, so both corner offsets are 0 and the corners in the non-rectangle
        // branch come out square.
        val xAxis = min(0.0, 25.0).toFloat()
        val yAxis = min(0.0, 25.0).toFloat()
        if (width <= 0 || height <= 0) {
            return
        }
        val layoutWidth = width.toFloat()
        val layoutHeight = height.toFloat()
        val ratios = layoutWidth / layoutHeight
        val targetRatioDrawable = if (drawRectangle) 1.0f else 1.6f
        // In rectangle mode this overwrites the ratio field with 0.9. Otherwise ratio keeps
        // whatever was assigned to it, and at its default of 0 the hole has zero size.
        val targetRatioDefault = if (drawRectangle) 0.9f else ratio
        ratio = targetRatioDefault

        val cutoutHeight: Int
        val cutoutWidth: Int
        // In a view narrower than the target aspect, width drives the size; otherwise height
        // drives it and the width is derived from the target aspect.
        if (ratios <= targetRatioDrawable) {
            cutoutWidth = Math.round(layoutWidth * ratio)
            cutoutHeight = Math.round(cutoutWidth / targetRatioDrawable)
        } else {
            cutoutHeight = Math.round(layoutHeight * ratio)
            cutoutWidth = Math.round(cutoutHeight * targetRatioDrawable)
        }
        framePath.reset()
        val left: Int
        val right: Int
        val top: Int
        val bottom: Int
        if (drawRectangle) {
            // Example: a 1080x1920 view gives ratios 0.5625 ≤ 1.0, so width and height are both
            // round(1080 * 0.9) = 972. The rectangle is then left 54, right 1026, top 480, bottom
            // 1452.
            left = (width - cutoutWidth) / 2
            right = left + cutoutWidth
            top = height / 4
            bottom = top + cutoutHeight
            framePaint.strokeWidth = 17f
            val rectF =
                RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
            framePath.addRoundRect(rectF, radius.toFloat(), radius.toFloat(), Path.Direction.CW)
            shapeListener?.onShapeCreated(rectF)
            addCutoutPath(left, top, right, bottom, width, height, radius.toFloat(), radius.toFloat())
        } else {
            // Example with ratio 0.8 on a 1080x1920 view: the width is 864 and the height is
            // round(864 / 1.6) = 540. This gives left 36, top 192, right 1044 and bottom 540 + 192
            // + 192 = 924; the box is widened to mirror left, so it is not the computed width.
            left = (width - cutoutWidth) / 6
            top = height / 10
            right = (width - left)
            bottom = cutoutHeight + top + top
            framePaint.strokeWidth = 8f
            val rectF =
                RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
            framePath.addRoundRect(rectF, xAxis, yAxis, Path.Direction.CW)
            shapeListener?.onShapeCreated(rectF)
            addCutoutPath(left, top, right, bottom, width, height, xAxis, yAxis)
            // The rounded outline above is discarded once the listener and mask have used the
            // rectangle. The frame becomes four L-shaped corners, each with 50 px arms.
            framePath.reset()
            framePath.moveTo(left.toFloat(), top + 50f)
            framePath.lineTo(left.toFloat(), top + yAxis)
            framePath.rQuadTo(0f, -yAxis, xAxis, -yAxis)
            framePath.lineTo(left + 50f, top.toFloat())
            framePath.moveTo(right.toFloat(), top + 50f)
            framePath.lineTo(right.toFloat(), top + yAxis)
            framePath.rQuadTo(0f, -yAxis, -xAxis, -yAxis)
            framePath.lineTo(right - 50f, top.toFloat())
            framePath.moveTo(right.toFloat(), bottom - 50f)
            framePath.lineTo(right.toFloat(), bottom - yAxis)
            framePath.rQuadTo(0f, yAxis, -xAxis, yAxis)
            framePath.lineTo(right - 50f, bottom.toFloat())
            framePath.moveTo(left.toFloat(), bottom - 50f)
            framePath.lineTo(left.toFloat(), bottom - yAxis)
            framePath.rQuadTo(0f, yAxis, xAxis, yAxis)
            framePath.lineTo(left + 50f, bottom.toFloat())
        }
        // The mask goes down first so that the frame strokes sit on top of it.
        canvas.drawPath(maskPath, maskPaint)
        canvas.drawPath(framePath, framePaint)

    }
}
