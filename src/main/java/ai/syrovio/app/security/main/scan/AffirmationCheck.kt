/*
 * Decides whether an affirmation action should report the scan rule with id 1010. The lookup runs
 * only once the interactor's rule cache is loaded, and a missing rule ends the check. No report is
 * made when affirmation was skipped.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.ScanConstants
import ai.syrovio.app.security.common.helper.SessionManager2
import ai.syrovio.app.security.main.AppSyrovioInteractor

class AffirmationCheck(
    private val action: String
) {
    fun check() {
        try {
            val rule = if (AppSyrovioInteractor.ruleCache == null) {
                null
            } else {
                ScanManager.findRule(1010)
            } ?: return

            // Without an active session only the default action reports, and the return keeps the
            // doAffirmation branch below from running.
            if (!SessionManager2.instance!!.isActive()) {
                if (action.equals(ScanConstants.defaultAction)) {
                    if (!AppSyrovioInteractor.affirmationSkipped) {
                        ScanUtils.reportRule(rule, "")
                    }
                }
                return
            }
            if (action.equals("doAffirmation")) {
                if (!AppSyrovioInteractor.affirmationSkipped) {
                    ScanUtils.reportRule(rule, "")
                }
            }

        } catch (e: Exception) {
            AppSecurityHelper.logError(null, "ScanCore", e.toString())
        }

    }
}
