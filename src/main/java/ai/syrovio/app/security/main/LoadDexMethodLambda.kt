package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.DeviceRequestHelper
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem

/**
 * Failures, including a null application context, are logged and not rethrown, so callers never
 * see them.
 */
class LoadDexMethodLambda(
    private val config: RuleItem,
    private val interactor: AppSyrovioInteractor
) {
    suspend operator fun invoke() {
        try {
            DeviceRequestHelper.loadMethodFromDex(
                config,
                interactor.application.applicationContext!!
            )
        } catch (e: Exception) {
            val tag: String = "AppSyrovioInteractor"
            AppSecurityHelper.logError(
                e,
                tag,
                ">>>>>>>>>>>> loadMethodFromDex Error: $e"
            )
        }
    }
}
