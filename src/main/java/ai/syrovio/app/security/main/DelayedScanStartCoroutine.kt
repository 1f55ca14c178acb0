/*
 * Starts the background scans after a short pause. Once the flavor check passes, it waits one
 * second and launches a tamper scan and an activity scan as separate GlobalScope coroutines. It
 * then initializes AppConstants with the current activity. The launched scans are not awaited, so
 * run returns once AppConstants is initialized.
 */
package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.ActivityScanCoroutine
import ai.syrovio.app.security.common.helper.AppConstants
import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.main.scan.tamperScanCoroutine
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class DelayedScanStartCoroutine (private val interactor: AppSyrovioInteractor) {

    suspend fun run() {

        try {
            // Scans are only started for the online/offline dev flavors
            val shouldStartUp = "onlineProd".contains("offlineDev") ||
                "onlineProd".contains("onlineDev")

            if (!shouldStartUp) {
                return
            }
            // currentActivity is read only after this 1000 ms pause. If it is still null then, the
            // !! throws and the catch logs it with no scan launched.
            delay(1000)

            val context = interactor.application.applicationContext
            val activity = AppSyrovioInteractor.currentActivity!!
            GlobalScope.launch {
                tamperScanCoroutine(context, activity, null)
            }

            val scanActivity = AppSyrovioInteractor.currentActivity!!
            val scanContext = androidx.datastore.preferences.b.y()
            GlobalScope.launch {
                ActivityScanCoroutine(
                    scanContext,
                    scanActivity
                ).run()
            }

            AppConstants.initialize(androidx.datastore.preferences.b.y(), AppSyrovioInteractor.currentActivity!!)

        } catch (e: Exception) {
            AppSecurityHelper.logError(e, "AppSyrovioInteractor", e.toString())
        }
    }
}
