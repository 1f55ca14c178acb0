/*
 * Once the clip is prepared, fills the fragment's time labels and seek bar range from the video.
 * It then starts a one-second progress loop on the main thread and attaches the seek listener.
 * durationSeconds receives the current position and progressPercent the total length, both in the
 * video's millisecond units, which the seek bar max mirrors.
 */
package com.camera.`in`.mycamera.mlkit.video

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import `in`.torvenor.sdk.kyc.video.TorvenorVideoUtils

class VideoPreparedListener(
    private val fragment: TorvenorVideoPreviewFragment
) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(player: MediaPlayer) {
        fragment.durationSeconds = fragment.video_view.currentPosition.toDouble()
        fragment.progressPercent = fragment.video_view.duration.toDouble()
        fragment.txt_total_time.text = TorvenorVideoUtils.timeConversion(fragment.progressPercent.toLong())
        fragment.txt_current_time.text = TorvenorVideoUtils.timeConversion(fragment.durationSeconds.toLong())
        fragment.player_seekbar.max = fragment.progressPercent.toInt()
        // A clip prepared again (back from the background) stops the earlier progress loop first.
        fragment.handler.removeCallbacksAndMessages(null)
        // A fresh main-thread handler replaces the old one, and VideoProgressUpdater reposts
        // through fragment.handler.
        fragment.handler = Handler(Looper.getMainLooper())
        fragment.runnable = VideoProgressUpdater(fragment)
        // The first tick runs one second after preparation, and VideoProgressUpdater reposts
        // itself from then on.
        fragment.handler.postDelayed(fragment.runnable, 1000L)
        fragment.player_seekbar.setOnSeekBarChangeListener(VideoSeekBarListener(fragment))
    }
}
