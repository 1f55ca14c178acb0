/*
 * Sorts the server's rules with RuleComparator(2) and passes them to the interactor, logging any
 * exception instead of throwing it.
 */
package ai.syrovio.app.security.main

import ai.syrovio.app.security.attestation.RuleComparator
import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem

/** Starts scanning with the rules the server just sent. */
class RuleDispatchCoroutine(private val rules: List<RuleItem>, private val interactor: AppSyrovioInteractor) {
    fun run() {
        try {
            // sortedWith returns a new list, so the caller's rules keep their order.
            interactor.applySortedRules(rules.sortedWith(RuleComparator(2)))
        } catch (e: Exception) {
            AppSecurityHelper.logError(e, interactor.logId, ">>>>>>>>>>>> dispatchRules Error: $e")
        }
    }
}
