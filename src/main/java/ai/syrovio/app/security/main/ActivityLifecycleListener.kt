/*
 * Hooks the SDK into the application's activity lifecycle. Each created activity, and each resumed
 * one while init is not skipped, goes to LoggerController.handleActivity and then starts a
 * flagged-rule scan. Creation scans with categoryFourRules and resumption with categoryFiveRules,
 * and the other callbacks do nothing.
 */
package ai.syrovio.app.security.main

import android.app.Activity
import android.app.Application
import android.os.Bundle

internal class ActivityLifecycleListener (private val controller: LoggerController,
                                          private val application: Application
) : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

        LoggerController.handleActivity(controller, activity, application)
        controller.scanFlagged(AppSyrovioInteractor.categoryFourRules)
    }

    override fun onActivityResumed(activity: Activity) {

        // The skip flag is read again on every resume, so setting it stops resume handling, while
        // onActivityCreated runs whatever its value.
        val skipped = AppSyrovioInteractor.isInitSkipped

        if (!skipped) {
            LoggerController.handleActivity(controller, activity, application)
            controller.scanFlagged(AppSyrovioInteractor.categoryFiveRules)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }
}
