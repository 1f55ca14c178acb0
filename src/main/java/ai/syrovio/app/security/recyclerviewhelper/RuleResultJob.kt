package ai.syrovio.app.security.recyclerviewhelper

import ai.syrovio.app.security.main.scan.ScanUtils
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem

/** Sends one rule's result down the finding path (store, then alert unless silent). */
class RuleResultJob(val rule: RuleItem, val result: String?) {
    fun run() = ScanUtils.reportRule(rule, result)
}

fun sendRuleResult(rule: RuleItem, result: String?) = RuleResultJob(rule, result).run()
