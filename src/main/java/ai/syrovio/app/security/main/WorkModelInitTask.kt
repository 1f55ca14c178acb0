package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import androidx.work.impl.model.i

/** Creates the shared work model instance if needed, then runs it. */
class WorkModelInitTask(private val interactor: AppSyrovioInteractor) {
    fun run() {
        try {
            // Created only while unset, so repeated runs reuse the same instance before a0 runs.
            if (i.e_2 == null) {
                i.e_2 = i(1)
            }
            i.a0()
        } catch (e: Exception) {
            AppSecurityHelper.logError(e, interactor.logId, e.toString())
        }
    }
}
