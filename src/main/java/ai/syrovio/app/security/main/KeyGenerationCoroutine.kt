/*
 * Launches a customer reference id request only when custRefIdSkipped is false and the session
 * store holds a non-empty value under "app_syrovio_custRefIdAPI". The request runs in its own
 * GlobalScope coroutine and is not awaited.
 */
package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.SessionManager2
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class KeyGenerationCoroutine (private val core: AffirmationHandler) {

    suspend fun run() {

        try {
            if (!AppSyrovioInteractor.custRefIdSkipped) {
                // A missing session manager or stored value makes the !! throw, and the catch only
                // logs it.
                if (SessionManager2.instance?.getValue("", "app_syrovio_custRefIdAPI")?.toString()!!.isNotEmpty()) {
                    GlobalScope.launch {
                        CustRefIdRequestCoroutine(core).run()
                    }
                }
            }
        } catch (e: Exception) {
            AppSecurityHelper.logError(e, core.tag, ">>>>>>>>>>>> generateAndEncryptKey: Error: $e")
        }
    }
}
