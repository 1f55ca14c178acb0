/*
 * Reports a native integer check when its code is non-zero: it launches a RuleResultJob on
 * GlobalScope with the result "<code>|<suffix>". A zero code reports nothing, and errors are
 * logged without the throwable.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.recyclerviewhelper.RuleResultJob
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal fun runRootScanTask(rule: RuleItem) {
    try {
        AppSecurityHelper.logInfo("ScanCore", NativeInteractor.q().toString())
        // q() is called separately for logging, for the test and for the result, so each use reads
        // its own call.
        if (NativeInteractor.q() != 0) {
            val resultInfo = NativeInteractor.q().toString() + "|" + ScanUtils.resultSuffix()
            GlobalScope.launch {
                RuleResultJob(rule, resultInfo).run()
            }
        }
    } catch (e: java.lang.Exception) {
        AppSecurityHelper.logError(null, "ScanCore", e.toString())
    }
}
