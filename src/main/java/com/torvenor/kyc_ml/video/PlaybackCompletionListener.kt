package com.torvenor.kyc_ml.video

import android.media.MediaPlayer

import com.torvenor.kyc_ml.R
import com.torvenor.kyc_native_camera.ui.NativeCameraVideoFragment

import xyz.luan.audioplayers.player.l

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
        fragment.torvenorPreviewVideoBinding.imagePlay.setImageResource(R.drawable.ic_play_arrow)
      }
      1 -> {
        val fragment = target as NativeCameraVideoFragment
        fragment.imagePlay.setImageResource(com.torvenor.kyc_native_camera.R.drawable.ic_play_arrow)
      }
      else -> {
        val wrappedPlayer = target as l
        // In LOOP mode k() is skipped, but the onComplete event is still sent.
        if (wrappedPlayer.j != xyz.luan.audioplayers.h.LOOP) {
          wrappedPlayer.k()
        }
        // The event carries an empty map.
        wrappedPlayer.b.a("audio.onComplete", HashMap<String, Any>())
      }
    }
  }
}
