package com.torvenor.kyc_ml.video

import ai.syrovio.app.security.main.scan.TaskRunnable
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import com.torvenor.kyc_native_camera.ui.NativeCameraVideoFragment
import `in`.torvenor.sdk.kyc.video.TorvenorVideoUtils

/**
 * Fills in playback state once media is prepared. kind picks the cast of target: 0 for
 * TorvenorPreviewVideoFragment, 1 for NativeCameraVideoFragment, anything else WrappedPlayer. A
 * mismatched pair throws ClassCastException.
 */
class MediaPreparedListener(
    val target: Any,
    val kind: Int
) : MediaPlayer.OnPreparedListener {

    override fun onPrepared(player: MediaPlayer) {
        when (kind) {
            // Kind 0 (TorvenorPreviewVideoFragment) returns from the first commit with kyc_ml's video screens; the
            // audioplayers kind (WrappedPlayer) is the plugin's own code, out of the build.
            1 -> {
                val fragment = target as NativeCameraVideoFragment
                fragment.currentPosition = fragment.videoView.currentPosition.toDouble()
                fragment.duration = fragment.videoView.duration.toDouble()
                fragment.totalTimeText.text = TorvenorVideoUtils.timeConversion(fragment.duration.toLong())
                fragment.currentTimeText.text = TorvenorVideoUtils.timeConversion(fragment.currentPosition.toLong())
                fragment.playerSeekBar.max = fragment.duration.toInt()
                fragment.handler = Handler(Looper.getMainLooper())
                fragment.progressRunnable = TaskRunnable(fragment, 21)
                fragment.handler.postDelayed(fragment.progressRunnable, 1000)
                fragment.playerSeekBar.setOnSeekBarChangeListener(VideoSeekBarListener(fragment, 1))
            }
        }
    }
}
