/*
 * Reports the given rule with the stored affirmation text as its detail. This happens only when
 * ScanUtils says affirmation is needed and that text is non-empty, and exceptions are logged
 * rather than thrown.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import android.content.Context

class ScanSourceUpdater(
    private val scanRule: RuleItem,
    private val context: Context
) {
    fun update() {
        try {
            if (ScanUtils.isAffirmationNeeded(context)) {
                if (ScanUtils.getAffirmation(context).isNotEmpty()) {
                    ScanUtils.reportRule(scanRule, ScanUtils.getAffirmation(context))
                }
            }
        } catch (e: Exception) {
            AppSecurityHelper.logError(null, "ScanCore", e.toString())
        }
    }
}
