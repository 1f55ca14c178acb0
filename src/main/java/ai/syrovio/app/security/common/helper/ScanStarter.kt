/*
 * Initializes the dex loader, then runs TimingAverageCoroutine with the given session on
 * GlobalScope, so the scan is not tied to the caller's lifecycle.
 */
package ai.syrovio.app.security.common.helper

import ai.syrovio.app.security.main.scan.TimingAverageCoroutine
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ScanStarter(val session: RuleItem?) {
    fun start() {
        try {
            NativeInteractor.initDexLoader()
            GlobalScope.launch {
                TimingAverageCoroutine(session).run()
            }
        } catch (e: Exception) {
            AppSecurityHelper.logError(null, "DexLoader", e.toString())
        }
    }
}
