package com.torvenor.kyc_native_camera.ui

import android.content.DialogInterface

/**
 * Click listener for dialog buttons. Uses [index] to determine which action:
 * 0 = launch file picker, else = launch permission request.
 */
class DialogClickListener(
    private val owner: NativeCameraFragment,
    private val index: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        when (index) {
            0 -> { // launchFilePicker
                owner.launchFilePicker()
                owner.activeDialog?.dismiss()
            }
            else -> { // launchPermissionRequest
                owner.permissionPending = false
                owner.launchPermissionRequest(owner.isImage)
                owner.activeDialog?.dismiss()
            }
        }
    }
}
