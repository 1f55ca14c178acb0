package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import com.torletec.rdlibrary.response.CaptureResponse

internal class ClearDatabasesCoroutine (private val interactor: AppSyrovioInteractor) {

    suspend fun run() {

        try {
            CaptureResponse.instance().reset()
            CaptureResponse.instance().database().clearAllTables()
            CaptureResponse.instance().addParamsDB_v2.clearAllTables()
            CaptureResponse.instance().adaptiveDB.clearAllTables()
            CaptureResponse.instance().appListDB_v2.clearAllTables()
            CaptureResponse.instance().vulnerabilityFoundDB_v2.clearAllTables()
        } catch (e: Exception) {
            AppSecurityHelper.logError(e, "AppSyrovioInteractor", e.toString())
        }
    }
}
