/*
 * Dispatches work for a MainActivity by integer action code: codes 0, 1 and 2 all make the same
 * DeviceRequestHelper call, and any other code posts a ScanTask(16) to the UI thread.
 */
package ai.syrovio.app.security.common.helper

import ai.syrovio.app.security.main.scan.ScanHelper
import ai.syrovio.app.security.main.scan.ScanTask
import com.selmedor.origin.MainActivity

class ActivityRunnable(private val activity: MainActivity, private val action: Int) : Runnable {
    override fun run() {
        when (action) {


            0 -> {
                DeviceRequestHelper.p(NativeInteractor.getActionName(), arrayOf<Any?>(activity, ScanHelper.buildPayload("")))
            }

            1 -> {
                DeviceRequestHelper.p(NativeInteractor.getActionName(), arrayOf<Any?>(activity, ScanHelper.buildPayload("")))

            }

            2 -> {

                DeviceRequestHelper.p(NativeInteractor.getActionName(), arrayOf<Any?>(activity, ScanHelper.buildPayload("")))

            }

            else -> {
                // Any Exception from posting the task is caught and dropped, so the fallback
                // branch does not rethrow it.
                try {
                    activity.runOnUiThread(ScanTask(16))
                } catch (e: Exception) {
                }
            }

        }
    }
}
