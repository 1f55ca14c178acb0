/*
 * Waits three seconds, then reruns the FLAG_SECURE check on the UI thread, so the check repeats
 * until the flag is set.
 */
package ai.syrovio.app.security.main.scan

import android.app.Activity
import kotlinx.coroutines.delay

class ScreenshotCheckCoroutine(val activity: Activity) {
    suspend fun run() {
        delay(3000)
        activity.runOnUiThread(ScanTaskRunnable(activity, 0))

    }

}
