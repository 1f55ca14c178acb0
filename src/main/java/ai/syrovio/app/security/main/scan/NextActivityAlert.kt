/*
 * Shows pending alerts when the app moves to the next screen. It merges the recorded result ids,
 * the vulnerability codes and the ids passed to the constructor, then loads the rules returned by
 * d0("next Screen"). For each rule that matches an id, it posts an AlertRunnable to the current
 * activity's UI thread. Rules are visited in the order set by RuleComparator(5), so alerts are
 * queued in that order. ScanHelper.shouldSkipAlerts() ends the whole pass early, and any exception
 * stops it with a logged error.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.attestation.RuleComparator
import ai.syrovio.app.security.common.helper.AppSecurityHelper.logError
import ai.syrovio.app.security.common.helper.AppSecurityHelper.logInfo
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.hostInfo
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo

internal class NextActivityAlert(private val ruleIds: List<Int>) {

    suspend fun run() {
        try {
            if (ScanHelper.shouldSkipAlerts()) {
                return
            }
            val resultIds = AppSyrovioInteractor.getResultIds()
            var res = resultIds.plus(AppSyrovioInteractor.getVulnerabilityCodes().toSet())
            if (ruleIds.isNotEmpty()) {
                logInfo("ShownxtActivity", "" + ruleIds)
                res = res.plus(ruleIds.toSet())
            }
            logInfo("ShownxtActivity", "=====res$resultIds")
            logInfo("ShownxtActivity", "=====$res")
            // An empty candidate set means nothing can match, so the rule lookup is skipped
            // entirely and only a log line is written.
            if (res.isNotEmpty()) {
                // Lazily create the shared rule store
                if (androidx.work.impl.model.i.e_2 == null) {
                    androidx.work.impl.model.i.e_2 = androidx.work.impl.model.i(1)
                }
                // The static e_2 is created once with argument 1 on first use and reused by later
                // passes; this line relies on the null check above having run.
                val ruleDbHelper = androidx.work.impl.model.i.e_2!!
                val allRules = ruleDbHelper.d0("next Screen")
                if (allRules.isNotEmpty()) {

                    val sortedRules = allRules.sortedWith(RuleComparator(5))
                    for (ruleConfig in sortedRules) {
                        // Every rule is compared with every candidate id, so the work grows with
                        // the number of rules times the number of ids.
                        for (rid in res) {
                            if (ruleConfig.ruleid.toInt() == rid) {

                                // The !! on shortdescription, recommendation and redirecturl means
                                // a matched rule with any of these null throws a
                                // NullPointerException. The outer catch logs it, and the remaining
                                // rules in this pass are not checked.
                                val threat_info = ThreatInfo(
                                    ruleConfig.ruleid.toInt(),
                                    ruleConfig.title,
                                    ScanUtils.buildDeviceTag(
                                        androidx.datastore.preferences.b.y(),
                                        NativeInteractor.getAppToken()
                                    ),
                                    ruleConfig.msg,
                                    ruleConfig.ruleaction,
                                    ruleConfig.shortdescription!!,
                                    ruleConfig.recommendation!!,
                                    ruleConfig.redirecturl!!
                                )
                                // A match is still not shown when its action equals hostInfo or
                                // its vulnerability code is already among the recorded codes; the
                                // match log below is written in either case.
                                if (ruleConfig.ruleaction == hostInfo || AppSyrovioInteractor.getVulnerabilityCodes()
                                        .contains(threat_info.vulnerabilityCode)
                                ) {
                                    logInfo("Appprotectt", "Skipping   alert")

                                } else {
                                    logInfo("Appprotectt", threat_info.vulnerabilityCode.toString())
                                    // If getCurrentActivity() returns null, nothing is posted for
                                    // this match and no retry happens.
                                    AppSyrovioInteractor.getCurrentActivity()
                                        ?.runOnUiThread(AlertRunnable(1, threat_info, ruleConfig))
                                }
                                logInfo("FinalAlert", "**Match" + ruleConfig.ruleid + "==" + rid)
                            }
                        }
                    }

                }
            } else {
                logInfo("Appprotectt", "No Need To Show Alert")

            }

        } catch (e: Exception) {
            logError(e, "ScanUtils", "isShowAlertInNxtActivity::Error $e")
        }
    }

}
