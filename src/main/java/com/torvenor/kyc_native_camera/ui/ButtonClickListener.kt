package com.torvenor.kyc_native_camera.ui

import android.view.View

/**
 * Click listener for bottom panel buttons. Uses [index] to determine which action:
 * 0 = launchMediaSelection, else = startCrop/finishWithCompressedImage.
 */
class ButtonClickListener(
    private val owner: NativeCameraFragment,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            0 -> { // launchMediaSelection
                owner.nativeCameraWorkflowViewModel.imageUri = null
                owner.launchMediaSelection()
            }
            else -> { // startCrop / finishWithCompressedImage
                if (owner.capturedBitmap != null) {
                    if (owner.permissionPending) {
                        owner.finishWithCompressedImage()
                    } else {
                        owner.startCrop()
                    }
                }
            }
        }
    }
}
