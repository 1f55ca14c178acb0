/*
 * Waits three seconds, asks the native layer about loaded libraries, and reports any result other
 * than "G" by launching a RuleResultJob with the result and device details joined by "|". While
 * AppSyrovioInteractor.repeatLibraryCheck is true, each run launches a new DelayedThreatCheck for
 * the same rule, so the check repeats about every three seconds until the flag is cleared.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.recyclerviewhelper.RuleResultJob
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Delayed Threat Check Job
 *
 * Waits 3 seconds then runs threat check
 */
class DelayedThreatCheck(private val rule: RuleItem) {

    suspend fun run() {
        // The delay sits outside the try, so a cancellation during the wait propagates instead of
        // being logged.
        delay(3000)

        try {
            val threatResult = NativeInteractor.instance.checkLoadedLibraries()

            AppSecurityHelper.logInfo("ScanCore", "So-load:-$threatResult")

            if (threatResult != "G") {
                val combinedResult = threatResult + "|" + ScanUtils.getDeviceDetails()
                GlobalScope.launch {
                    RuleResultJob(rule, combinedResult).run()
                }
            }

            // The flag is read after reporting, and the repeat is a new coroutine rather than a
            // loop, so this call returns.
            if (AppSyrovioInteractor.repeatLibraryCheck) {
                GlobalScope.launch {
                    DelayedThreatCheck(rule).run()
                }
            }
        } catch (ex: Exception) {
            AppSecurityHelper.logError(ex, "ScanCore", ex.toString())
        }
    }
}
