/*
 * Handles clicks on the recording screen, with mode choosing the action: 0 toggles recording, 1
 * restarts it after a confirming second click, 2 expands the instructions and any other value
 * collapses them. Mode 1 raises the fragment's isRestartPending flag and posts an
 * InstructionRunnable that lowers the flag and hides the toast after three seconds, so the
 * confirming click must land within that window.
 */
package com.camera.`in`.mycamera.mlkit.video

import android.os.Handler
import android.os.Looper
import android.view.View
import `in`.torvenor.sdk.kyc.sdk_utils.TorvenorUtil

internal class RecordingClickListener(
    private val fragment: TorvenorVideoFragment,
    private val mode:Int
) : View.OnClickListener{
    override fun onClick(view: View) {
        when(this.mode){
            // Start or stop recording
            0 -> {
                val videoCapture = this.fragment.videoCapture
                if (videoCapture != null) {
                    this.fragment.toggleRecording(videoCapture)
                }
            }

            // Restart recording, asking for a second click first
            1 -> {
                if (this.fragment.isRestartPending) {
                    // The flag is left set here; the runnable already posted clears it when it
                    // fires.
                    this.fragment.toggleRecording(this.fragment.videoCapture!!)
                } else {
                    this.fragment.toastText.text = "Click again to restart recording"
                    fragment.toastLayout.visibility = View.VISIBLE
                    fragment.isRestartPending = true
                    Handler(Looper.getMainLooper()).postDelayed(InstructionRunnable(
                        fragment,
                        1
                    ), 3000L)
                }

            }

            // Expand the instructions
            2 -> {
                // The collapsed view gives way to the expanded one, which then animates open, and
                // instructionText is swapped for moreInstructionText.
                fragment.collapsedInstructionLayout().visibility = View.GONE
                fragment.expandedInstructionLayout().visibility = View.VISIBLE
                TorvenorUtil.expand(fragment.expandedInstructionLayout())
                fragment.instructionText().visibility = View.GONE
                fragment.moreInstructionText.visibility = View.VISIBLE
            }

            // Collapse the instructions
            else -> {
                fragment.moreInstructionText.visibility = View.GONE
                // The collapse hides the layout on its last frame.
                TorvenorUtil.collapse(fragment.expandedInstructionLayout())
                fragment.instructionText().visibility = View.VISIBLE
                fragment.collapsedInstructionLayout().visibility = View.VISIBLE

            }
        }

    }
}
