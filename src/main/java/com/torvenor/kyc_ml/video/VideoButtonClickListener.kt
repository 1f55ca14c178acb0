/*
 * A click listener whose behaviour is fixed by the Action value given at construction. START swaps
 * the small instruction image for the expandable one and grows it with ExpandCollapseAnimation.
 * STOP shrinks it back and restores the short instruction text. VIDEO_CAPTURE toggles recording on
 * the fragment. Any other value asks for a second tap: the first tap shows a toast, sets
 * pendingStart and posts a ViewUpdateRunnable after 3 seconds, and a tap while pendingStart is set
 * stops recording.
 */
package com.torvenor.kyc_ml.video

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation

import com.torvenor.kyc_ml.sdk_utils.ExpandCollapseAnimation
import com.torvenor.kyc_ml.sdk_utils.ExpandCollapseAnimation.Companion.COLLAPSE
import com.torvenor.kyc_ml.sdk_utils.ExpandCollapseAnimation.Companion.EXPAND

internal class VideoButtonClickListener(
    private val videoFragment: VideoRecordFragment,
    private val Action: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (Action) {
            START -> {
                videoFragment.videoFragmentBinding.torvenorInstructionImg.visibility = View.GONE
                videoFragment.videoFragmentBinding.torvenorInstructionImgUp.visibility = View.VISIBLE
                val imageView = videoFragment.videoFragmentBinding.torvenorInstructionImgUp
                // The view is measured at the parent's exact width with an unbounded height to
                // learn its natural height before it has ever been laid out.
                imageView.measure(
                    View.MeasureSpec.makeMeasureSpec((imageView.parent as View).width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                val measuredHeight = imageView.measuredHeight
                // Starting at 1 px keeps the view visible but nearly flat, so the expansion grows
                // from almost nothing up to the measured height.
                imageView.layoutParams.height = 1
                imageView.visibility = View.VISIBLE
                val animation = ExpandCollapseAnimation(imageView, measuredHeight, EXPAND)
                // The duration equals the height in dp, taken as milliseconds; for example, 300 px
                // at density 2.0 gives 150 ms.
                animation.duration =
                    (measuredHeight / imageView.context.resources.displayMetrics.density).toInt()
                        .toLong()
                imageView.startAnimation(animation)
                videoFragment.videoFragmentBinding.torvenorTxtUserInstruction.visibility = View.GONE
                videoFragment.videoFragmentBinding.torvenorTxtUserInstructionMore.visibility = View.VISIBLE
            }

            STOP ->
            {
                videoFragment.videoFragmentBinding.torvenorTxtUserInstructionMore.visibility = View.GONE
                val imageView = videoFragment.videoFragmentBinding.torvenorInstructionImgUp
                // This reuses the height from the most recent measure or layout pass of the
                // expanded image.
                val measuredHeight = imageView.measuredHeight
                val animation = ExpandCollapseAnimation(imageView, measuredHeight, COLLAPSE)
                animation.duration =
                    (measuredHeight / imageView.context.resources.displayMetrics.density).toInt()
                        .toLong()
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(a: Animation?) {}
                    override fun onAnimationRepeat(a: Animation?) {}
                    // This sets GONE once the collapse finishes. The text views below are swapped
                    // immediately, without waiting for the animation.
                    override fun onAnimationEnd(a: Animation?) {
                        videoFragment.videoFragmentBinding.torvenorInstructionImgUp.visibility = View.GONE
                    }
                })
                imageView.startAnimation(animation)
                videoFragment.videoFragmentBinding.torvenorTxtUserInstruction.visibility = View.VISIBLE
                videoFragment.videoFragmentBinding.torvenorInstructionImg.visibility = View.VISIBLE
            }

            VIDEO_CAPTURE ->
            {
                videoFragment.toggleRecording()
            }
            else ->
            {
                // A second tap while pendingStart is set clears isRecording before calling
                // stopRecording.
                if (videoFragment.pendingStart) {
                    videoFragment.isRecording = false
                    videoFragment.stopRecording()
                } else {
                    videoFragment.videoFragmentBinding.torvenorTxtToast.text =
                        "Click again to restart recording"
                    videoFragment.videoFragmentBinding.torvenorToastLayout.visibility = View.VISIBLE
                    videoFragment.pendingStart = true
                    // This is posted on the main looper, so the runnable runs on the UI thread
                    // 3000 ms after the first tap.
                    Handler(Looper.getMainLooper()).postDelayed(
                        ViewUpdateRunnable(
                            videoFragment,
                            0
                        ), 3000L
                    )
                }
            }
        }
    }

    companion object {
        const val START = 0
        const val STOP=1
        const val VIDEO_CAPTURE=2
    }
}
