/*
 * Draws a horizontal bar: a full-width track, then a fill from the left edge covering a fraction
 * of the width. Callers set that fraction through setProgress with a percentage, or by writing
 * progress directly. Nothing in this class starts the exposed animator.
 */
package `in`.torvenor.sdk.gateway.ui.custom

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import `in`.torvenor.sdk.gateway.R

internal class TorvenorLinearProgress(context: Context, attrs: AttributeSet) :
    View(context, attrs) {

    private val paint = Paint()
    /**
     * Fraction of the width to fill. It is used as given, with no clamping.
     */
    internal var progress: Float = defaultValue.toFloat()
    private var progressColor = Color.BLUE
    private var trackColor = Color.GRAY
    internal var animator: ValueAnimator? = null

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LinearProgressBar)
        progressColor = typedArray.getColor(R.styleable.LinearProgressBar_linearProgressColor, ContextCompat.getColor(context,R.color.torvenor_blue))
        trackColor = typedArray.getColor(R.styleable.LinearProgressBar_trackColor, Color.GRAY)
        typedArray.recycle()

        paint.style = Paint.Style.FILL
        paint.color = progressColor
        paint.alpha = 255
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val width = width.toFloat()
        val height = height.toFloat()

       // Draw the track if track color is different from progress color
        if (trackColor != progressColor) {
            paint.color = trackColor
            canvas.drawRect(RectF(0f, 0f, width, height), paint)
        }

        // For example, a width of 200px with progress 0.4 fills 80px.
        val progressWidth = width * progress
        // The colour is set again because the track step may have left the paint set to
        // trackColor.
        paint.color = progressColor
        canvas.drawRect(RectF(0f, 0f, progressWidth, height), paint)

    }


    companion object{
        const val defaultValue = 0
    }

    fun setProgress(value: Float) {
        // Converts a percentage to a fraction, so 40 becomes 0.4.
        progress = value / 100f
        invalidate()
    }
}
