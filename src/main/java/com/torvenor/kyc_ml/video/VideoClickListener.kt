/*
 * Handles the video preview's buttons, chosen by kind. Kind 0 retakes the video by replacing the
 * preview with a new VideoRecordFragment. Kind 1 toggles playback and swaps the button icon. Any
 * other kind returns the recorded Uri to the calling activity and finishes it.
 */
package com.torvenor.kyc_ml.video

import android.app.Activity
import android.content.Intent
import android.view.View

import com.torvenor.kyc_ml.R

import `in`.torvenor.sdk.gateway.enums.ModuleType

/**
 * Click handling for the video preview: retake ([kind] 0), play/pause ([kind] 1) or confirm the
 * recorded video.
 */
class VideoClickListener(
    @JvmField val video_fragment: TorvenorPreviewVideoFragment,
    @JvmField val kind: Int
) : View.OnClickListener {
  override fun onClick(view: View?) {
    when (kind) {
      0 -> {
        // All pending handler callbacks are cleared first, so delayed work posted for this preview
        // does not run after the preview is replaced.
        video_fragment.handler.removeCallbacksAndMessages(null)
        val supportFragmentManager = video_fragment.requireActivity().supportFragmentManager
        supportFragmentManager.beginTransaction().replace(R.id.ml_nav_host_fragment, VideoRecordFragment()).commit()
      }
      1 -> {
        // The icon always shows what the next tap will do: play while paused, pause while playing.
        if (video_fragment.binding.videoView.isPlaying) {
          video_fragment.binding.videoView.pause()
          video_fragment.binding.imagePlay.setImageResource(R.drawable.ic_play_arrow)
        } else {
          video_fragment.binding.videoView.start()
          video_fragment.binding.imagePlay.setImageResource(R.drawable.ic_pause)
        }
      }
      else -> {
        video_fragment.handler.removeCallbacksAndMessages(null)
        val mediaFileUri = video_fragment.viewModel.outputUri
        // If there is no output Uri, the tap does nothing and the activity stays open.
        if (mediaFileUri != null) {
          val intent = Intent()
          intent.putExtra("mediaFileUri", mediaFileUri)
          intent.putExtra("module", ModuleType.KYC_ML.toString())
          video_fragment.requireActivity().setResult(Activity.RESULT_OK, intent)
          video_fragment.requireActivity().finish()
        }
      }
    }
  }
}
