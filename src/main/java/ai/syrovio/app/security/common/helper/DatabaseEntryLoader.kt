/*
 * Reads entries through a lazily created shared handler and reports each one to RuleReporter
 * tagged "DB", after the shared AddParamsRepository converts it. Any Exception is logged, not
 * thrown.
 */
package ai.syrovio.app.security.common.helper

import ai.syrovio.app.security.main.scan.AddParamsRepository
import ai.syrovio.app.security.main.scan.RuleReporter

class DatabaseEntryLoader {

    suspend fun load() {
        try {
            if (androidx.work.impl.model.i.e_2 == null) {
                androidx.work.impl.model.i.e_2 = androidx.work.impl.model.i(1)
            }
            val dbHandler1111 = androidx.work.impl.model.i.e_2!!
            val data = dbHandler1111.g0()
            if (data.isNotEmpty()) {
                for (i in data) {
                    if (AddParamsRepository.instance == null) {
                        AddParamsRepository.instance = AddParamsRepository()
                    }
                    val repository = AddParamsRepository.instance!!
                    val RLobj = repository.createobjectFromObject(i)
                    // RuleReporter.instance must already be set. If it is null, the !! throws, the
                    // catch logs it, and the remaining entries are skipped.
                    RuleReporter.instance!!.report(RLobj, "DB")
                }
            }
        } catch (e: Exception) {
            LogHelper.logException(e, "Exception :: ", "JsonFileLoader", e)
        }
    }
}
