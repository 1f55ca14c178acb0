/*
 * Runs SDK start-up on a Timer thread and returns at once if init is skipped. Otherwise it may set
 * up the native layer, then stores the given activity and application as current on
 * AppSyrovioInteractor. Only after that does it call the controller's startLogging.
 */
package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.main.scan.ScanHelper
import android.app.Activity
import android.app.Application
import java.util.TimerTask

internal class AppInitTimerTask (private val controller: LoggerController,
                                 private val activity: Activity,
                                 private val application: Application
) : TimerTask() {

    override fun run() {
        try {
            if (AppSyrovioInteractor.isInitSkipped) {
                return
            }

            // Native setup only runs for the online/offline dev flavors
            val shouldStartUp = "onlineProd".contains("offlineDev") ||
                "onlineProd".contains("onlineDev")

            if (shouldStartUp) {
                NativeInteractor.instance.setup(application, ScanHelper.buildPath(""))
            }
            AppSyrovioInteractor.currentActivity = activity
            AppSyrovioInteractor.currentApplication = application

            controller.startLogging(application)

        } catch (e: Exception) {
            AppSecurityHelper.logError(e, controller.TAG, e.toString())
        }
    }
}
