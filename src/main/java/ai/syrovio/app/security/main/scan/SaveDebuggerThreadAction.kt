/*
 * Records a non-empty message against rule 214 through ScanUtils.handleResult, and only logs a
 * note when the scan manager has no rule 214.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.main.AppSyrovioInteractor

class SaveDebuggerThreadAction(val message: String) {
    suspend fun execute() {
        try {
            if(message.isNotEmpty()) {
                // A null scanManager throws here and is only logged by the catch below.
                AppSyrovioInteractor.scanManager!!.findRule(214)?.let { ruleModel ->
                    ScanUtils.handleResult(ruleModel, message)
                } ?: run {
                    AppSecurityHelper.logInfo("TAG", "==============>>Rule Id 214 Not Configured")
                }
            }
        } catch (e: java.lang.Exception) {
            AppSecurityHelper.logError(e, "TAG","==============>>saveDebuggerThread Error::${e}")
        }
    }
}
