/*
 * Seeks the video only when the user lifts their finger from the seek bar, and ignores progress
 * changes in between. Progress maps straight to position, because the bar's max is the video
 * duration.
 */
package com.camera.`in`.mycamera.mlkit.video

import android.widget.SeekBar

class VideoSeekBarListener(
    private val fragment: TorvenorVideoPreviewFragment
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        fragment.durationSeconds = seekBar.progress.toDouble()
        fragment.video_view.seekTo(fragment.durationSeconds.toInt())
    }
}
