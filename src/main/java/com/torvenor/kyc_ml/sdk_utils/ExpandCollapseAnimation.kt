/*
 * An Animation that grows or shrinks a view's layout height in proportion to the interpolated
 * time, calling requestLayout on each frame so the new height takes effect. COLLAPSE shrinks the
 * view and hides it at the end. Any other mode value expands it and finishes at WRAP_CONTENT.
 */
package com.torvenor.kyc_ml.sdk_utils

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ImageView

internal class ExpandCollapseAnimation(
    private val imageView: View,
    private val targetHeight: Int,
    private val mode: Int
) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        when (mode) {
            COLLAPSE -> {
                if (interpolatedTime == 1f) {
                    imageView.visibility = View.GONE
                } else {
                    // Height shrinks linearly from targetHeight. For example, with a target of 200
                    // at t = 0.25 the height is 200 - 50 = 150; at t = 1 the view is set to GONE
                    // instead of height 0.
                    imageView.layoutParams.height =
                        targetHeight - (targetHeight * interpolatedTime).toInt()
                    imageView.requestLayout()
                }
            }

            else -> {
                // Height grows as targetHeight * t, so 200 at t = 0.25 gives 50. At the end it
                // switches to WRAP_CONTENT, so the final height follows the content rather than
                // the stored target.
                imageView.layoutParams.height =
                    if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT
                    else (targetHeight * interpolatedTime).toInt()
                imageView.requestLayout()
            }
        }
    }

    companion object {
        const val COLLAPSE = 0
        const val EXPAND = 1
    }
}
