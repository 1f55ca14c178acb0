package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.PreferenceStore

class SkipAlertLambda(private val affirmation: AffirmationHandler) {
    suspend operator fun invoke() {
        try {
            val list = PreferenceStore.instance!!.all
            // Nothing is sent when the store is empty. A null store instance throws here, and that
            // is only logged.
            if (!list.isEmpty()) RuleDataSender(affirmation, list).send()
        } catch (e: Exception) {
            AppSecurityHelper.logError(
                e,
                affirmation.TAG,
                ">>>>>>>>>>>> DoAffirmation-callSkipAlertApi: Error: $e"
            )
        }
    }
}
