package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo

/**
 * Shows the alert of [threat] (its rule [rule]) on the current activity, on the UI thread. [kind]
 * tags the caller: 1 is the re-show on the next activity (NextActivityAlert).
 */
internal class AlertRunnable(val kind: Int, val threat: ThreatInfo, val rule: RuleItem) : Runnable {
    override fun run() {
        val activity = AppSyrovioInteractor.currentActivity ?: return
        AppSyrovioInteractor.scanManager?.show(activity, threat, false)
    }
}
