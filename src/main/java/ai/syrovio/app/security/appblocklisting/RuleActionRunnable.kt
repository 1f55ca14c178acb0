package ai.syrovio.app.security.appblocklisting

import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem

/** Shows the blocking alert of [rule] (17 tamper, 47 property); [kind] tags the caller. */
class RuleActionRunnable(val rule: RuleItem, val kind: Int) : Runnable {
    override fun run() {
        TODO("issue 6")
    }
}
