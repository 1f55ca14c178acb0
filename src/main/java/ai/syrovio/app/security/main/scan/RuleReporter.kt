package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import android.content.Context

/** Reports rules: the server's rule list, and stored rows at start-up. */
class RuleReporter {

    /** Reports the rules just received from the server. */
    fun report(rules: List<RuleItem>) {
        TODO("issue 5")
    }

    /** Reports one stored rule; [source] names where it came from ("DB"). */
    fun report(rule: RuleItem, source: String) {
        TODO("issue 5")
    }

    companion object {
        @JvmStatic var instance: RuleReporter? = null
        @JvmStatic var context: Context? = null
    }
}
