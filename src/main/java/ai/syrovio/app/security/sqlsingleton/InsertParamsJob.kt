package ai.syrovio.app.security.sqlsingleton

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.AddParams

/** Inserts one encrypted parameter row through the rule store; a failure is logged. */
class InsertParamsJob(private val params: AddParams, private val store: androidx.work.impl.model.i) {
    fun run() {
        try {
            store.insertParams(params)
        } catch (e: Exception) {
            AppSecurityHelper.logError(e, "ScanDBHelper", "insert params: $e")
        }
    }
}
