package ai.syrovio.app.security.sqlsingleton

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.RuleEntity

/** Inserts one encrypted rule row through the rule store; a failure is logged. */
class InsertRuleJob(private val entity: RuleEntity, private val store: androidx.work.impl.model.i) {
    fun run() {
        try {
            store.insertRule(entity)
        } catch (e: Exception) {
            AppSecurityHelper.logError(e, "ScanDBHelper", "insert rule: $e")
        }
    }
}
