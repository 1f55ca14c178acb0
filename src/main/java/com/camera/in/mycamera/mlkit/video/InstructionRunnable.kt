package com.camera.`in`.mycamera.mlkit.video

import android.view.View

/**
 * Mode 0 reveals the collapsed instruction layout for long text. Any other mode ends the restart
 * confirmation window.
 */
internal class InstructionRunnable(
    private val fragment: TorvenorVideoFragment,
    private val mode: Int
) : Runnable {
    override fun run() {
        when(this.mode){
            // Shows the collapsed instruction layout when the instruction text runs past three lines
            0 -> {
                val numberOflines = fragment.instructionText().lineCount
                if(numberOflines > 3){
                    fragment.collapsedInstructionLayout().setVisibility(View.VISIBLE)
                }
            }

            // Hides the "click again to restart" toast
            else -> {
                // Clearing the flag means the next restart click asks for confirmation again.
                fragment.isRestartPending = false
                fragment.toastLayout.visibility = View.GONE
            }
        }
    }
}
