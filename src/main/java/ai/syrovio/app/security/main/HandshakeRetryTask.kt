package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.DeviceInfo

/** Retries the handshake while fewer than two retries have been made. */
class HandshakeRetryTask(private val interactor: AffirmationHandler) {
    fun run() {
        try {
            val count = DeviceInfo.pendingCount
            // Allows at most two fallbacks. Once pendingCount reaches 2, later runs do nothing,
            // and the count is never reset here.
            if (count < 2) {
                DeviceInfo.pendingCount = count + 1
                AppSecurityHelper.logInfo("RE-TRYLOG", "HANDSHAKE CALLED:-${DeviceInfo.pendingCount}")
                interactor.fallback()
            }
        } catch (e: Exception) {
            AppSecurityHelper.logError(null, interactor.tag, e.toString())
        }
    }
}
