/*
 * Runs the handler's environment check as a coroutine body; the condition always holds, and any
 * exception is logged under the handler's tag rather than rethrown.
 */
package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import kotlinx.coroutines.CoroutineScope

class EnvironmentChecker(val engine: AffirmationHandler) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            if ("onlineProd".contains("onlineDev") || "onlineProd".contains("onlineProd")) {
                engine.checkEnvironment()
            }
        } catch (e: Exception) {
            AppSecurityHelper.logError(null, engine.tag, e.toString())
        }
    }
}
