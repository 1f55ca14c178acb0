package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import kotlinx.coroutines.CoroutineScope

/** No rules are stored: asks the server again (handshake, then affirmation and its rules). */
class MissingRuleConfigTask(private val handler: AffirmationHandler) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            handler.fallback()
        } catch (e: Exception) {
            AppSecurityHelper.logError(e, handler.tag, e.toString())
        }
    }
}
