package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.DeviceInfo

class RetryAffirmationLambda(
    private val affirmation: AffirmationHandler,
    private val reason: String
) {
    suspend operator fun invoke() {
        try {
            // Retry the affirmation at most twice
            if (DeviceInfo.errorCount < 2) {
                DeviceInfo.errorCount++
                AppSecurityHelper.logInfo(
                    "RE-TRYLOG",
                    "DO_AFFIRMATION CALLED:-" + DeviceInfo.errorCount
                )
                affirmation.doAffirmation(reason)
            }
        } catch (e: Exception) {
            AppSecurityHelper.logError(null, affirmation.TAG, e.toString())
        }
    }
}
