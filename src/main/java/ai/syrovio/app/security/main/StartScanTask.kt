package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.main.scan.proxyDetectedTask
import ai.syrovio.app.security.main.scan.ScanUtils
import androidx.datastore.preferences.b
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Starts the scan after a delay, unless ScanUtils.shouldSkipScan says to skip it. */
class StartScanTask(private val interactor: AppSyrovioInteractor) {
    suspend fun run() {
        try {
            delay(1000L)
            // When the scan is skipped, only ProxyDetectedTask is launched. The scan and the
            // running flag are left untouched.
            if (ScanUtils.shouldSkipScan(b.y())) {
                GlobalScope.launch { proxyDetectedTask() }
                return
            }
            interactor.startPreFilteredScan()
            // The scan is marked running only after startPreFilteredScan returns. If that call
            // throws, the flag stays unset.
            interactor.setScanRunning(true)
        } catch (e: Exception) {
            AppSecurityHelper.logError(e, interactor.logId, ">>>>>>>>>>>> startScan Error: $e")
        }
    }
}
