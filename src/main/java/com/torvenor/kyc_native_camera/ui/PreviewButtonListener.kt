/*
 * Dispatches clicks on the video preview screen by index: 0 swaps back to a fresh
 * NativeCameraFragment, 1 toggles playback, and any other value returns the recorded video's URI
 * to the calling activity. Retake and submit both clear the owner's handler queue first, because
 * both leave the preview.
 */
package com.torvenor.kyc_native_camera.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.commit
import com.torvenor.kyc_native_camera.R
import `in`.torvenor.sdk.gateway.enums.ModuleType

/**
 * Click listener for multiple views. Uses [index] to determine which view was clicked:
 * 0 = retakeVideo, 1 = imagePlay, else = submitVideo.
 */
class PreviewButtonListener(
    private val owner: NativeCameraVideoFragment,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            0 -> { // retake_video
                // Passing null removes every pending callback and message, so nothing queued on
                // this handler runs against the preview once it is replaced.
                owner.handler.removeCallbacksAndMessages(null)
                owner.requireActivity().supportFragmentManager.commit {
                    replace(
                        R.id.nav_host_fragment_container,
                        NativeCameraFragment()
                    )
                }
            }
            1 -> { // image_play
                with(owner.videoView) {
                    // The icon shows the action the next tap will take: a play arrow while paused
                    // and a pause icon while playing.
                    if (isPlaying) {
                        pause()
                        owner.imagePlay.setImageResource(R.drawable.ic_play_arrow)
                    } else {
                        start()
                        owner.imagePlay.setImageResource(R.drawable.ic_pause)
                    }
                }
            }
            else -> { // submit_video
                owner.handler.removeCallbacksAndMessages(null)
                val uri = owner.nativeCameraWorkflowViewModel.imageUri
                // With no imageUri, nothing is returned and the activity stays open.
                uri?.let {
                    val returnIntent = Intent()
                    returnIntent.putExtra("mediaFileUri", it)
                    returnIntent.putExtra("module", ModuleType.KYC_NATIVE.toString())
                    owner.requireActivity().setResult(Activity.RESULT_OK, returnIntent)
                    owner.requireActivity().finish()
                }
            }
        }
    }
}
