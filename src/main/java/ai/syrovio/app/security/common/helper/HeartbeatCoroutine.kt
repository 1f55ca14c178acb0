/*
 * Calls ActivityHolder.sendLogs every five seconds while the given scope stays active; any
 * exception ends the loop and is logged rather than rethrown.
 */
package ai.syrovio.app.security.common.helper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class HeartbeatCoroutine(private val scope: CoroutineScope) {
    suspend fun run() {
        try {
            while (scope.isActive) {
                ActivityHolder.sendLogs()
                delay(5000L)
            }
        } catch (e: Exception) {
            AppSecurityHelper.logInfo("LoggingServiceUtil", "$e")
        }
    }
}
