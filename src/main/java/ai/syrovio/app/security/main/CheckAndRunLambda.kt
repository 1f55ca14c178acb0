package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.SessionManager2
import kotlinx.coroutines.CoroutineScope

class CheckAndRunLambda(private val interactor: AppSyrovioInteractor) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // A null session manager or null handler throws, which is logged, and then neither
            // check runs.
            if (!SessionManager2.instance?.isSessionActive!!) {
                // With no active session, the session is checked instead of running the native
                // check.
                AppSyrovioInteractor.affirmationHandler!!.checkSession()
            } else {
                AppSyrovioInteractor.affirmationHandler!!.runNativeCheck(NativeInteractor.instance)
            }
        } catch (e: Exception) {
            val tag: String = "AppSyrovioInteractor"
            AppSecurityHelper.logError(e, tag, e.toString())
        }
    }
}
