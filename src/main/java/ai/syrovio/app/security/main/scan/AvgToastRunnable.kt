/*
 * Shows the given average time as a long toast on AppState.currentActivity, and is posted to the
 * UI thread.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.main.AppState
import android.widget.Toast

class AvgToastRunnable(val getTime: Long):Runnable {
    override fun run() {
        Toast.makeText(
            AppState.currentActivity,
            ("Avg:" + getTime),
            Toast.LENGTH_LONG
        ).show()
    }
}
