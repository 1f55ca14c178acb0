/*
 * Wipes the SDK's stored scan data. It creates the AddParamsRepository singleton if absent and
 * resets it, then clears every table of its main database and of four further databases in turn.
 */
package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.main.scan.AddParamsRepository

internal class ClearDatabasesCoroutine (private val interactor: AppSyrovioInteractor) {

    suspend fun run() {

        try {
            if (AddParamsRepository.instance == null) AddParamsRepository.instance = AddParamsRepository()
            AddParamsRepository.instance!!.reset()
            AddParamsRepository.instance!!.database().clearAllTables()
            AddParamsRepository.instance!!.addParamsDB_v2.clearAllTables()
            AddParamsRepository.instance!!.adaptiveDB.clearAllTables()
            AddParamsRepository.instance!!.appListDB_v2.clearAllTables()
            AddParamsRepository.instance!!.vulnerabilityFoundDB_v2.clearAllTables()
        } catch (e: Exception) {
            AppSecurityHelper.logError(e, "AppSyrovioInteractor", e.toString())
        }
    }
}
