package com.torvenor.kyc_ml.visionProcessor.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.View

/**
 * Draws FaceBoxGraphic items over the camera preview. Image size, facing, scale factors and the
 * graphics set are written from the analysis thread and read in onDraw on the UI thread, so those
 * accesses go through lock.
 */
class TorvenorGraphicOverlay(context: Context, attrs: AttributeSet) : View(context, attrs) {
    internal val lock = Any()
    internal var imageWidth = 0
    internal var imageHeight = 0

    // The factor of overlay View size to image size. Anything in the image coordinates need to be
    // scaled by this amount to fit into the TorvenorGraphicOverlay.
    internal var widthScaleFactor = 1f
    internal var heightScaleFactor = 1f

    // The number of horizontal pixels falling outside the view area. The left edge of the
// image is that many pixels to the left of the view edge.
    private var offsetX = 0f
    private var offsetY = 0f

    // Matrix for transforming from image coordinates to overlay view coordinates.
    private val drawMatrix = Matrix()

// Whether the transformation needs to be recomputed - a newly created view or following a call
// to [setImageSourceInfo].
    var needsUpdate = true
    internal var facing = 0

    // Whether to horizontally mirror the overlay graphics.
    private var mirrored = false
    internal val graphics: MutableSet<FaceBoxGraphic> = LinkedHashSet()

    /**
     * Removes all graphics from the overlay.
     */
    fun clear() {
        synchronized(lock) { graphics.clear() }
        postInvalidate()
    }

    /**
     * Throws IllegalStateException for a zero or negative size. Only marks the transform stale;
     * postInvalidate lets this be called off the UI thread.
     */
    fun setImageSourceInfo(imageWidth: Int, imageHeight: Int, isFlipped: Boolean) {
        check(imageWidth > 0) { "image width must be positive" }
        check(imageHeight > 0) { "image height must be positive" }
        synchronized(lock) {
            this.imageWidth = imageWidth
            this.imageHeight = imageHeight
            mirrored = isFlipped
            needsUpdate = true
        }
        postInvalidate()
    }

    /**
     * Example: a 1080x1920 view (ratio 0.5625) and a 480x640 image (ratio 0.75) take the else
     * branch, giving scale 1920/640 = 3 and offsetX = (1920*0.75 - 1080)/2 = 180. It returns early
     * until an image size is known.
     */
    fun updateTransformationIfNeeded() {
        if (!needsUpdate || imageWidth <= 0 || imageHeight <= 0) {
            return
        }
        val viewAspectRatio = width.toFloat() / height
        val imageAspectRatio = imageWidth.toFloat() / imageHeight
        offsetX = 0f
        offsetY = 0f
        val scale: Float
        if (viewAspectRatio > imageAspectRatio) {
            // The image needs to be vertically cropped to be displayed in this view.
            scale = width.toFloat() / imageWidth
            offsetY = (width / imageAspectRatio - height) / 2
        } else {
            // The image needs to be horizontally cropped to be displayed in this view.
            scale = height.toFloat() / imageHeight
            offsetX = (height * imageAspectRatio - width) / 2
        }
        drawMatrix.reset()
        drawMatrix.setScale(scale, scale)
        drawMatrix.postTranslate(-offsetX, -offsetY)
        if (mirrored) {
            // Mirrors about the view centre, so the flipped image still covers the same area.
            drawMatrix.postScale(-1f, 1f, width / 2f, height / 2f)
        }
        needsUpdate = false
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        synchronized(lock) {
            // Per-axis factors are recomputed on every frame. When needsUpdate is set, the call
            // below then recomputes the crop-fit drawing matrix.
            if (imageWidth != 0 && imageHeight != 0) {
                widthScaleFactor = width.toFloat() / imageWidth
                heightScaleFactor = height.toFloat() / imageHeight
            }
            updateTransformationIfNeeded()
            // Iterating under lock keeps clear() on another thread from changing the set during
            // the loop.
            for (torvenorGraphic in graphics) torvenorGraphic.draw(canvas)
        }
    }
}
