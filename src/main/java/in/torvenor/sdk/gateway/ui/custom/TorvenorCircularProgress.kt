/*
 * Draws a spinner: an arc that starts at twelve o'clock and grows clockwise from nothing to a full
 * circle each second, then starts over, for as long as the view is attached. Attaching starts an
 * animator that writes progress and invalidates the view, onDraw turns progress into the sweep
 * angle, and detaching cancels the animator. The size comes from onMeasure alone.
 */
package `in`.torvenor.sdk.gateway.ui.custom

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import `in`.torvenor.sdk.gateway.R

internal class TorvenorCircularProgress(context: Context, attrs: AttributeSet) :
    View(context, attrs) {

    private val paint = Paint()
    /**
     * Measured in raw pixels, not scaled by density. It also sets the inset of the arc's box in
     * onDraw.
     */
    private val strokeWidth = 5f
    /**
     * Fraction from 0 to 1, written only by the animator's update listener. For example, 0.25
     * gives a sweep of 90 degrees.
     */
    private var progress: Float = defaultValue.toFloat()
    private var animator: ValueAnimator? = null

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.InfiniteCircularProgressBar)
        paint.color = typedArray.getColor(R.styleable.InfiniteCircularProgressBar_progressColor, ContextCompat.getColor(context,R.color.torvenor_blue))
        typedArray.recycle()

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        paint.isAntiAlias = true

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        animator?.cancel() // Cancel any existing animator to avoid memory leaks
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000).apply {

            repeatCount = ValueAnimator.INFINITE
            // RESTART jumps from the full circle straight back to an empty arc instead of
            // shrinking it again.
            repeatMode = ValueAnimator.RESTART
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancel the animator to avoid memory leaks
        animator?.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width
        val height = height
        // The inset keeps the 5px stroke inside the view. At 60px the box runs from 5 to 55 on
        // each axis.
        val rectF = RectF(
            strokeWidth, strokeWidth,
            (width - strokeWidth), (height - strokeWidth)
        )
        // In Canvas angles, -90 degrees is the top of the oval, and a positive sweep runs
        // clockwise.
        canvas.drawArc(rectF, -90f, 360 * progress, false, paint)

    }


    companion object{
        const val defaultValue = 0

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The measure specs are ignored, so the view is always a 30dp square, for example 90px at
        // density 3.
        val defaultWidth = (30 * context.resources.displayMetrics.density).toInt()
        val defaultHeight = (30 * context.resources.displayMetrics.density).toInt()

        setMeasuredDimension(defaultWidth, defaultHeight)
    }
}
