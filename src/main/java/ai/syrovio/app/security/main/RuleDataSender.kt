/*
 * Hands a rule list to RuleSendCoroutine on a GlobalScope coroutine, so send() returns at once and
 * the upload is not bound to any lifecycle scope.
 */
package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import java.util.ArrayList
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RuleDataSender(private val owner: AffirmationHandler, private val dataToSend: ArrayList<RuleItem>) {
    fun send() {
        try {
            val rules = dataToSend
            // This try only covers starting the coroutine; the send itself catches its own errors,
            // and fromCache is false on this path.
            GlobalScope.launch {
                RuleSendCoroutine(rules, owner, false).send()
            }
        } catch (e: Exception) {
            AppSecurityHelper.logError(null, owner.tag, e.toString())
        }
    }

}
