/*
 * Initializes DeviceRequestHelper from the given context only while its cachedInstance is null,
 * and logs any failure under the controller's TAG instead of throwing.
 */
package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.DeviceRequestHelper
import android.content.Context

internal class SdkInitIfNeededCoroutine (private val context: Context,
                                         private val controller: LoggerController
) {

    suspend fun run() {

        try {
            if (DeviceRequestHelper.cachedInstance == null) {
                DeviceRequestHelper.init(context)
            }
        } catch (e: Exception) {
            AppSecurityHelper.logError(null, controller.TAG, e.toString())
        }
    }
}
