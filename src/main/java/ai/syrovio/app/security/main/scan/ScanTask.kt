/*
 * Dispatches UI and bridge actions by an integer code. These are refreshing the bottom sheet,
 * cancelling its dialog, or showing an alert that pairs the same first string with one of several
 * second strings from the native layer. It can also send a fixed message over a Flutter method
 * channel. Codes not listed, such as 9 to 14, do nothing.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.recyclerviewhelper.BottomSheetHelper
import android.util.Log
import com.selmedor.origin.MethodChannelHelper

/**
 * Runnable whose work is selected by [kind].
 */
class ScanTask(
    private val kind: Int
) : Runnable {

    private fun noOp() {}

    override fun run() {
        when (kind) {
            0 -> BottomSheetHelper.instance!!.refresh()
            // The dialog is cancelled only when it exists and is showing; a null dialog skips the
            // block.
            1 -> BottomSheetHelper.dialog?.let {
                if (it.isShowing) {
                    BottomSheetHelper.dialog!!.cancel()
                }
            }
            2 -> ScanUtils.showAlert(NativeInteractor.b0(), NativeInteractor.S0())
            3 -> ScanUtils.showAlert(NativeInteractor.b0(), NativeInteractor.O0())
            4 -> ScanUtils.showAlert(NativeInteractor.b0(), NativeInteractor.F0())
            5 -> ScanUtils.showAlert(NativeInteractor.b0(), NativeInteractor.E0())
            6 -> ScanUtils.showAlert(NativeInteractor.b0(), NativeInteractor.H0())
            7 -> ScanUtils.showAlert(NativeInteractor.b0(), NativeInteractor.Q0())
            8 -> ScanUtils.showAlert(NativeInteractor.b0(), NativeInteractor.R0())
            // Codes 15 and 16 send the same message; codes 2 to 8 differ only in the second alert
            // string.
            15 -> MethodChannelHelper.getMethodChannel().invokeMethod("sendMessageToFlutter", "AppProtect Detection")
            16 -> MethodChannelHelper.getMethodChannel().invokeMethod("sendMessageToFlutter", "AppProtect Detection")
        }
    }
}
