package ai.syrovio.app.security.common.helper

import android.app.Activity
import android.content.Context

/**
 * The steps that follow a feature load (the "JsonFileLoader" steps): the rules of the loaded
 * config are stored, the first checks start, and the findings kept in the rule store are reported.
 * Each step logs its own errors.
 */
class FeatureLoadCoroutine(
    private val context: Context,
    private val activity: Activity,
    private val initializer: FeaturesInitializer
) {
    suspend fun run() {
        val config = initializer.featureConfig ?: return
        RuleListDispatcher(config).dispatch()
        RuleChecker(config).check()
        DatabaseEntryLoader().load()
    }
}
