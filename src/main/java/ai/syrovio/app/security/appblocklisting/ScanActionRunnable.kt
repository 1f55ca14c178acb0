package ai.syrovio.app.security.appblocklisting

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.NativeInteractor

/**
 * Shows the blocking alert for a channel, licence or certificate mismatch ([code] 6 to 20): it
 * cannot be dismissed, and its button clears the app's data and ends the app. Each caller checks
 * the same five values in turn (channel info, app name, package, licence key, password), so the
 * code's place in its group of five picks the native alert text.
 */
class ScanActionRunnable(val code: Int) : Runnable {
    override fun run() {
        val message = when ((code - 6) % 5) {
            0 -> NativeInteractor.S0()
            1 -> NativeInteractor.O0()
            2 -> NativeInteractor.F0()
            3 -> NativeInteractor.E0()
            else -> NativeInteractor.H0()
        }
        AppSecurityHelper.showAlertDialog(NativeInteractor.b0(), message)
    }
}
