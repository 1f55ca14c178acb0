package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.main.AppState
import ai.syrovio.app.security.recyclerviewhelper.BlockUiController
import android.app.Activity
import android.util.Log
import android.view.WindowManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// Runs one of several posted tasks on [arg], selected by [parameter].
class ScanTaskRunnable(val arg: Any, val parameter: Int): Runnable {
    /**
     * Each branch casts arg to its own type, so a parameter paired with the wrong arg throws
     * ClassCastException.
     */
    override fun run() {
        when (parameter){


            /*Schedule Ss-flag*/
            0 ->{
                // When FLAG_SECURE is missing, it is reapplied and this same task is posted again
                // three seconds later, so the check repeats until the flag is found set.
                val scheduledActivity = arg as Activity
                // Check if the FLAG_SECURE flag is not set
                if (scheduledActivity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE == 0) {
                    ScanUtils.screenshotCheckCount++  // Increment attempt count for FLAG_SECURE application
                    // Log message if attempt count is below 10
                    if (ScanUtils.screenshotCheckCount < 10)
                        Log.i("ScanUtils", "SS is not applied")
                    ScanUtils.applyScreenshotProtection(scheduledActivity)
                    // Check the flag again after a delay
                    GlobalScope.launch { ScreenshotCheckCoroutine(scheduledActivity).run() }

                } else {
                    // Log debug message if FLAG_SECURE is applied
                    AppSecurityHelper.logDebug("ScanUtils", "SS is applied")
                }

            }


            /*Schedule Close Ui*/
            1 ->{
                (arg as BlockUiController).dismissBlockUiAndCheckWarnList(
                    AppState.ruleLookup!!.findRule(AppState.blockedRuleIds.first()),
                    "dismissBlockUiAndCheckWarnList")

            }
        }
    }
}
