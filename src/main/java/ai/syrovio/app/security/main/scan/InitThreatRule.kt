/*
 * Starts the native scan, then launches TimingAverageCoroutine for the rule in GlobalScope without
 * waiting, so run returns as soon as the native call does.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Initialize threat rule detection
 */
class InitThreatRule(private val rule: RuleItem) {
    suspend fun run() {
        NativeInteractor.instance.startNativeScan()

        GlobalScope.launch {
            TimingAverageCoroutine(rule).run()
        }
    }
}
