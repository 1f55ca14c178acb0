/*
 * Hands the position chosen on a seek bar to the owning fragment's video, recording it on the
 * fragment before seeking.
 */
package com.torvenor.kyc_ml.video

import android.widget.SeekBar
import androidx.fragment.app.Fragment
import com.torvenor.kyc_native_camera.ui.NativeCameraVideoFragment

/**
 * Seeks only when a drag ends; progress changes during the drag do nothing. Kind 0 drives
 * TorvenorPreviewVideoFragment, any other kind NativeCameraVideoFragment.
 */
class VideoSeekBarListener(
    val owner: Fragment,
    val kind: Int
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        when (kind) {
            0 -> {
                val fragment = owner as TorvenorPreviewVideoFragment
                // Progress is in milliseconds because onPrepared set max to the duration, so
                // releasing at 30000 on a 90000 bar seeks to the 30-second mark.
                fragment.currentPosition = seekBar.progress.toDouble()
                fragment.binding.videoView.seekTo(fragment.currentPosition.toInt())
            }
            else -> {
                val fragment = owner as NativeCameraVideoFragment
                fragment.currentPosition = seekBar.progress.toDouble()
                fragment.videoView.seekTo(fragment.currentPosition.toInt())
            }
        }
    }
}
