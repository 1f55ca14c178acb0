package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.DeviceInfo
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo
import android.content.Context

/** Reports rules: the server's rule list, and stored rows at start-up. */
class RuleReporter {

    /** Reports the rules just received from the server (ids and method names, to the log). */
    fun report(rules: List<RuleItem>) {
        AppSecurityHelper.logInfo(TAG, "rules received: " + rules.joinToString { "${it.ruleid}:${it.methodname}" })
    }

    /**
     * Reports one stored finding again; [source] names where it came from ("DB"). It is shown
     * (not stored a second time) unless its rule is silent, excluded or ignored.
     */
    fun report(rule: RuleItem, source: String) {
        AppSecurityHelper.logInfo(TAG, "$source finding ${rule.ruleid}: ${rule.result}")
        if (rule.ruleaction == DeviceInfo.hostInfo || rule.ruleid in AppSyrovioInteractor.excludedCodes ||
            rule.ruleid in AppSyrovioInteractor.ignoredCodes
        ) return
        val info = ScanUtils.buildThreatInfo(context ?: androidx.datastore.preferences.b.y(), NativeInteractor.threatFoundKey())
        AppSyrovioInteractor.instance?.reportThreat(
            ThreatInfo(
                rule.ruleid, rule.title, info, rule.msg, rule.ruleaction,
                rule.shortdescription, rule.recommendation, rule.redirecturl
            )
        )
    }

    companion object {
        @JvmStatic var instance: RuleReporter? = null
        @JvmStatic var context: Context? = null

        private const val TAG = "RuleReporter"
    }
}
