package com.torvenor.kyc_ml.video

import android.view.View

/**
 * Updates the video recording screen: hides the overlay ([kind] 0) or reveals the "read more"
 * view once the instructions run past three lines.
 */
class ViewUpdateRunnable(
    @JvmField val videoRecordFragment: VideoRecordFragment,
    @JvmField val kind: Int
) : Runnable {
  override fun run() {
    when (kind) {
      0 -> {
        // The flag is cleared together with hiding the view so the two stay in step.
        videoRecordFragment.pendingStart = false
        videoRecordFragment.videoFragmentBinding.torvenorToastLayout.visibility = View.GONE
      }
      else -> {
        // lineCount is 0 until the text has been laid out, so this only takes effect after layout.
        if (videoRecordFragment.videoFragmentBinding.torvenorTxtUserInstruction.lineCount > 3) {
          videoRecordFragment.videoFragmentBinding.torvenorInstructionImg.visibility = View.VISIBLE
        }
      }
    }
  }
}
