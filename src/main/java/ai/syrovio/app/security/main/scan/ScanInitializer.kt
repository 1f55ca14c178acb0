/*
 * Prepares scanning by creating the shared SessionManager2 singleton on first use and then running
 * ScanHelper.initScan(). scanInitialized is set only if both steps succeed, and an exception is
 * logged as info.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.SessionManager2
import ai.syrovio.app.security.main.AppSyrovioInteractor
import android.content.Context

class ScanInitializer(private val context: Context) {
    fun initialize() {
        try {
            if (SessionManager2.instance == null) {
                SessionManager2.instance = SessionManager2(context)
            }
            SessionManager2.instance!!
            ScanHelper.initScan()
            AppSyrovioInteractor.scanInitialized = true
        } catch (e: Exception) {
            AppSecurityHelper.logInfo("ScanVariables", e.message.toString())
        }
    }
}
