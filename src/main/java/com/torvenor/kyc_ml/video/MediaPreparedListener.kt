/*
 * Reacts to a VideoView finishing preparation by copying the clip's position and length into one
 * of two video fragments. It then fills their time labels, sets the seek bar's range and starts
 * their progress updates. The constructor's kind picks both the branch and the cast. Only kinds 0
 * and 1 are handled; any other kind leaves the when with nothing done. Each branch reads the
 * fragment's video view, so it must run after that fragment's view has been created.
 */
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
            0 -> {
                val fragment = target as TorvenorPreviewVideoFragment
                val binding = fragment.binding
                // VideoView reports both values in milliseconds. They are stored as doubles and
                // turned back to Long for the labels, so a 65,300 ms clip passes 65300 to
                // timeConversion.
                fragment.currentPosition = binding.videoView.currentPosition.toDouble()
                fragment.duration = binding.videoView.duration.toDouble()
                binding.txtTotalTime.text = TorvenorVideoUtils.timeConversion(fragment.duration.toLong())
                binding.txtCurrentTime.text = TorvenorVideoUtils.timeConversion(fragment.currentPosition.toLong())
                // The seek bar's range is the duration in milliseconds, which lets
                // VideoSeekBarListener pass its progress straight to seekTo.
                binding.playerSeekbar.max = fragment.duration.toInt()
                // A fresh main-looper handler replaces the fragment's default one, and the
                // runnable first runs one second after prepare.
                fragment.handler = Handler(Looper.getMainLooper())
                fragment.progressRunnable = TaskRunnable(fragment, 20)
                fragment.handler.postDelayed(fragment.progressRunnable, 1000)
                binding.playerSeekbar.setOnSeekBarChangeListener(VideoSeekBarListener(fragment, 0))
            }
            // The audioplayers kind (WrappedPlayer) is the plugin's own code, out of the build.
            1 -> {
                // Same steps as kind 0, but on the fragment's own view fields, and with 21 passed
                // to TaskRunnable instead of 20.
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
