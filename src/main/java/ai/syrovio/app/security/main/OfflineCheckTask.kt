package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import java.util.TimerTask
import kotlin.jvm.internal.Ref

/**
 * startTime is a shared Ref, so the message shows its value when the task runs, not when it was
 * created.
 */
class OfflineCheckTask(
    private val interactor: AppSyrovioInteractor,
    private val startTime: Ref.LongRef
) : TimerTask() {
    override fun run() {
        // Exceptions are caught so none escapes run(). Otherwise the Timer thread would end and
        // cancel the Timer's other tasks.
        try {
            val tag: String = "AppSyrovioInteractor"
            AppSecurityHelper.logInfo(tag, "validate isApiCallDone called afetr 5 sec")
            // Fall back to the offline flow when neither the API call nor the affirmation completed
            if (!AppSyrovioInteractor.isApiCallDone && !AppSyrovioInteractor.isAffirmationDone) {
                AppSecurityHelper.logInfo(
                    "RE-TRYLOG",
                    "Start offline flow"
                )
                interactor.startOfflineFlow("DoAffirmation Not happen in " + startTime.element)
            }
        } catch (e: Exception) {
            val tag: String = "AppSyrovioInteractor"
            AppSecurityHelper.logError(e, tag, e.toString())
        }
    }
}
