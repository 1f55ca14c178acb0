/*
 * Fetches the rules through a shared instance that is created on first use, sorts them with
 * RuleComparator(1) and passes them with the scanner field to AppSyrovioInteractor.scanRules. Any
 * exception is only logged.
 */
package ai.syrovio.app.security.main

import ai.syrovio.app.security.attestation.RuleComparator
import ai.syrovio.app.security.common.helper.AppSecurityHelper

class RuleScanTask(@JvmField val scanner: AppSyrovioInteractor) {

    fun scan() {
        try {
            if (androidx.work.impl.model.i.e_2 == null) {
                androidx.work.impl.model.i.e_2 = androidx.work.impl.model.i(1)
            }
            val dbHelper = androidx.work.impl.model.i.e_2!!
            val rules = dbHelper.d0("RuleDb is notEmpty,Now we start Scaning..")
            // An empty rule list ends the scan without calling scanRules.
            if (rules.isEmpty()) return
            // Sort rules and pass to scanner
            AppSyrovioInteractor.scanRules(scanner, rules.sortedWith(RuleComparator(1)))
        } catch (e: Exception) {
            AppSecurityHelper.logInfo("AppSyrovioInteractor", e.toString())
        }
    }
}
