/*
 * Initializes DeviceRequestHelper with the application context taken from the interactor, and logs
 * rather than throws if that fails.
 */
package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.DeviceRequestHelper

internal class SdkInitCoroutine (private val interactor: AppSyrovioInteractor) {

    suspend fun run() {

        try {
            DeviceRequestHelper.init(interactor.application.applicationContext)
        } catch (e: Exception) {
            AppSecurityHelper.logError(e, "AppSyrovioInteractor", e.toString())
        }
    }
}
