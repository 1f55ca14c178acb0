/*
 * A Runnable that switches views on the camera fragment's binding, chosen by kind. Kind 0 hides
 * the capture button, 1 shows the fragment's message in place of the info panel, and any other
 * kind shows the info panel with its title and subtitle. The texts are read when it runs, not when
 * it is built. CaptureResultLambda posts kind 0 to the main looper.
 */
package com.torvenor.kyc_ml.mlkit

import android.view.View

class UiUpdateRunnable(val fragment: TorvenorMlCameraFragment, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                fragment.torvenorMlCameraFragmentBinding.apply {
                    captureButton.visibility = View.GONE
                }
            }
            1 -> {
                fragment.torvenorMlCameraFragmentBinding.apply {
                    infoLayout.visibility = View.GONE
                    messageText.visibility = View.VISIBLE
                    messageText.text = fragment.message
                }
            }
            else -> {
                fragment.torvenorMlCameraFragmentBinding.apply {
                    messageText.visibility = View.GONE
                    infoLayout.visibility = View.VISIBLE
                    infoTitleText.text = fragment.infoTitle
                    infoSubtitleText.text = fragment.infoSubtitle
                }
            }
        }
    }
}
