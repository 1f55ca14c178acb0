/*
 * Runs a native check with a stored payload, then hands the native result, the current activity
 * and the payload to a device helper. Any exception in these steps is logged rather than thrown,
 * so a failed check ends quietly.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.DeviceRequestHelper
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.main.AppSyrovioInteractor

internal class DebuggerCheck(
    private val payload: String,
) {
    suspend fun run() {
        try {
            // The helper is initialized only when no instance exists yet, so repeated runs reuse
            // the same one.
            if (DeviceRequestHelper.instance == null) DeviceRequestHelper.initialize(
                androidx.datastore.preferences.b.y()
            )
            // The native check first: the dex method's hidden name may find no method and throw.
            NativeInteractor.a(androidx.datastore.preferences.b.y(), payload)
            val result = NativeInteractor.K0()
            // Both uses of the current activity assert non-null; with no activity this throws, the
            // catch below logs it, and the helper call is never made.
            DeviceRequestHelper.n(
                result,
                arrayOf<Any>(AppSyrovioInteractor.currentActivity!!, payload),
                AppSyrovioInteractor.currentActivity!!
            )
        } catch (e: Exception) {
            AppSecurityHelper.logError(e, "TAG", ">>>>>>>>>>>> isDebugger: Error: $e")
        }
    }
}
