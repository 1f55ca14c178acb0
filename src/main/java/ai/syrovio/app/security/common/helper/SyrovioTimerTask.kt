/*
 * A timer task whose kind picks one of two jobs. Kind 0 polls for connectivity on behalf of a
 * ConnectionMonitor. On the first run that finds the network, it sets the status to "Y" and
 * records event 233 if InitCheckLambda left a pending call. It then launches CheckAndRunLambda
 * unless the API was already called, marks the monitor done, and cancels and drops the monitor's
 * timer so polling stops. Kind 1 starts AppSyrovioInteractor initialization when an activity
 * exists and init has not finished.
 */
package ai.syrovio.app.security.common.helper

import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.main.CheckAndRunLambda
import ai.syrovio.app.security.main.scan.ScanUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Timer
import java.util.TimerTask

// kind selects which job runs against target
internal class SyrovioTimerTask(private val target: Any, private val kind: Int) : TimerTask() {
	override fun run() {
		val instance = target
		// For kind 0, target must be a ConnectionMonitor, and for kind 1 an AppSyrovioInteractor,
		// or the cast throws ClassCastException. Any other kind does nothing.
		when (kind) {
			0 -> {
				val connectionMonitor = instance as ConnectionMonitor
				if (!connectionMonitor.done && ScanUtils.isNetworkAvailable(androidx.datastore.preferences.b.y())) {
					AppSyrovioInteractor.networkStatus = "Y"
					if (ConnectionMonitor.pendingNetworkCall) {
						ScanUtils.recordEvent(233)
						ConnectionMonitor.pendingNetworkCall = false
					}
						val appInteractor = ConnectionMonitor.appInteractor
						if (appInteractor != null) {
							AppSecurityHelper.logInfo(
								"AppSyrovioInteractor",
								"network Connected... call Api." + AppSyrovioInteractor.apiCalled
							)
							// The network is checked again with the interactor's own context right
							// before launching.
							if (!AppSyrovioInteractor.apiCalled && ScanUtils.isNetworkAvailable(appInteractor.appContext)) {
								GlobalScope.launch { CheckAndRunLambda(appInteractor)() }
							}
						}
					// done makes later runs skip this block. Cancelling the Timer from inside run
					// lets this run finish but stops further runs.
					connectionMonitor.done = true
					if (connectionMonitor.timer != null) {
						val timer = connectionMonitor.timer as Timer?
						if (timer != null) {
							timer.cancel()
						}
					}
					connectionMonitor.timer = null
				}
			}

			1 -> {
				val appSyrovioInteractor = instance as AppSyrovioInteractor
				try {
					AppSecurityHelper.logInfo(
						"AppSyrovioInteractor",
						"checkAppSyrovioInitilize >>>>" + "isInitDone:" + AppSyrovioInteractor.isInitDone + " CurrentActivity is Null " + (AppSyrovioInteractor.currentActivity != null)
					)
					if (AppSyrovioInteractor.currentActivity != null && !AppSyrovioInteractor.isInitDone) {
						AppSecurityHelper.logInfo("AppSyrovioInteractor", "Some Delay Happening")
						appSyrovioInteractor.initialize()
					}
				} catch (e: Exception) {
					// Initialization errors are logged here instead of escaping run, since an
					// uncaught exception would end the Timer's thread.
					AppSecurityHelper.logError(e, "AppSyrovioInteractor", e.toString())
				}
			}
		}
	}
}
