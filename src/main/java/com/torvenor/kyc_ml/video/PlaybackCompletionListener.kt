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
      // Kind 0 (TorvenorPreviewVideoFragment) returns from the first commit with kyc_ml's video screens; the
      // audioplayers kind (its player) is the plugin's own code, out of the build.
      1 -> {
        val fragment = target as NativeCameraVideoFragment
        fragment.imagePlay.setImageResource(com.torvenor.kyc_native_camera.R.drawable.ic_play_arrow)
      }
    }
  }
}
