/*
 * Runnable that copies the video's current position into the fragment, the seek bar and the
 * current-time label, then reposts itself one second later. An IllegalStateException ends the
 * loop, because the repost is skipped.
 */
package com.camera.`in`.mycamera.mlkit.video

import `in`.torvenor.sdk.kyc.video.TorvenorVideoUtils

class VideoProgressUpdater(
    private val fragment: TorvenorVideoPreviewFragment
) : Runnable {
    override fun run() {
        try {
            fragment.durationSeconds = fragment.video_view.currentPosition.toDouble()
            fragment.player_seekbar.progress = fragment.durationSeconds.toInt()
            fragment.txt_current_time.text = TorvenorVideoUtils.timeConversion(fragment.durationSeconds.toLong())
            fragment.handler.postDelayed(this, 1000L)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }
}
