package ai.syrovio.app.security.appblocklisting

import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.main.scan.ScanManager
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo

/** Shows the blocking alert of [rule] (17 tamper, 47 property); [kind] tags the caller. */
class RuleActionRunnable(val rule: RuleItem, val kind: Int) : Runnable {
    override fun run() {
        val activity = AppSyrovioInteractor.currentActivity ?: return
        val scanManager = AppSyrovioInteractor.scanManager ?: return
        // The countdown's end looks the rule up again, so it must be known, in a list no scan clears.
        if (ScanManager.findRule(rule.ruleid) == null) ScanManager.actionRules.add(rule)
        val threat = ThreatInfo(
            rule.ruleid, rule.title, "", rule.msg, rule.ruleaction,
            rule.shortdescription, rule.recommendation, rule.redirecturl
        )
        scanManager.show(activity, threat, true)
    }
}
