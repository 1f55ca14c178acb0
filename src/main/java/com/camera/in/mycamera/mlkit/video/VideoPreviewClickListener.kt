/*
 * Handles the preview screen's buttons, with the action chosen by the mode given at construction.
 * Retake and accept both stop the progress loop, post a result under "video_preview" to the parent
 * fragment manager, and navigate up. Retake sends retake=true, while accept sends the filePath
 * argument as "fileUri". The play button toggles playback and swaps the icon.
 */
package com.camera.`in`.mycamera.mlkit.video

import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import `in`.torvenor.sdk.kyc.R

class VideoPreviewClickListener(
    private val fragment: TorvenorVideoPreviewFragment,
    private val mode: Int
) : View.OnClickListener {
    // mode 0: retake, mode 1: toggle playback, any other: accept the recorded file
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                // Cancels the pending progress tick before leaving, so VideoProgressUpdater does
                // not update views after navigation.
                fragment.handler.removeCallbacksAndMessages(null)
                fragment.parentFragmentManager.setFragmentResult(
                    "video_preview",
                    bundleOf("retake" to true)
                )
                fragment.findNavController().navigateUp()
            }
            1 -> {
                val videoView = fragment.video_view
                // The icon shows the action the next tap will take: play while paused, pause while
                // playing.
                if (videoView.isPlaying) {
                    videoView.pause()
                    fragment.imagePlay.setImageResource(R.drawable.ic_play_arrow)
                } else {
                    fragment.video_view.start()
                    fragment.imagePlay.setImageResource(R.drawable.ic_pause)
                }
            }
            else -> {
                fragment.handler.removeCallbacksAndMessages(null)
                fragment.parentFragmentManager.setFragmentResult(
                    "video_preview",
                    bundleOf("fileUri" to fragment.argsProvider.value.filePath)
                )
                fragment.findNavController().navigateUp()
            }
        }
    }
}
