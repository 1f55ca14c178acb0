package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper

/**
 * Exceptions from callRules are logged under the handler's tag and are not rethrown.
 */
class CallRulesLambda(private val affirmation: AffirmationHandler) {
    suspend operator fun invoke() {
        try {
            affirmation.callRules()
        } catch (e: Exception) {
            AppSecurityHelper.logError(
                e,
                affirmation.TAG,
                ">>>>>>>>>>>> DoAffirmation-callRulesResult: Error: $e"
            )
        }
    }
}
