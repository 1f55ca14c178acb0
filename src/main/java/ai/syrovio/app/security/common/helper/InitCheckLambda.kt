/*
 * Waits two seconds and stops early if a network status is already set or the network is
 * available; otherwise waits two more seconds and checks both again. If it is still offline, it
 * sets ConnectionMonitor.pendingNetworkCall, starts the offline flow and, when a scan state
 * exists, handles rule 233. SyrovioTimerTask kind 0 later clears that pending flag once the
 * network returns.
 */
package ai.syrovio.app.security.common.helper

import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.main.scan.ScanManager
import ai.syrovio.app.security.main.scan.ScanUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class InitCheckLambda(private val interactor: ConnectionMonitor) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(2000L)
        // A non-empty status means the network was already seen, so nothing more is done.
        // SyrovioTimerTask sets it to "Y" on connect. The !! throws if the status is null.
        val str = AppSyrovioInteractor.networkStatus!!
        if (str.length != 0) {
            return
        }
        if (ScanUtils.isNetworkAvailable(androidx.datastore.preferences.b.y())) {
            return
        }

        // Still offline after a second wait: flag the pending call, work offline and report the rule
        delay(2000L)
        if (AppSyrovioInteractor.networkStatus!!.length == 0 && !ScanUtils.isNetworkAvailable(androidx.datastore.preferences.b.y())) {
            ConnectionMonitor.pendingNetworkCall = true
            ConnectionMonitor.appInteractor!!.startOfflineFlow("No network")
            try {
                // The rule is looked up only while a scan state exists. Any exception from the
                // lookup or the handling is logged rather than thrown out of the coroutine.
                val ruleItem = if (AppSyrovioInteractor.scanState == null) {
                    null
                } else {
                  ScanManager.findRule(233)
                }
                if (ruleItem != null) {
                    ScanUtils.handleRule(ruleItem, "")
                }
            } catch (t: Exception) {
                AppSecurityHelper.logError(null, "AppSyrovioInteractor", t.toString())
            }
        }
    }
}
