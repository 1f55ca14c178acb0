package com.torvenor.kyc_ml.video

import android.media.MediaPlayer

import com.torvenor.kyc_ml.R
import com.torvenor.kyc_native_camera.ui.NativeCameraVideoFragment

/** Reacts to the end of playback for the video previews ([kind] 0 and 1) or an audio player. */
class PlaybackCompletionListener(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : MediaPlayer.OnCompletionListener {
  override fun onCompletion(mediaPlayer: MediaPlayer?) {
    when (kind) {
      0 -> {
        val fragment = target as TorvenorPreviewVideoFragment
        // The icon is reset to play so it matches the finished player.
        fragment.binding.imagePlay.setImageResource(R.drawable.ic_play_arrow)
      }
      // The audioplayers kind (its player) is the plugin's own code, out of the build.
      1 -> {
        val fragment = target as NativeCameraVideoFragment
        fragment.imagePlay.setImageResource(com.torvenor.kyc_native_camera.R.drawable.ic_play_arrow)
      }
    }
  }
}
