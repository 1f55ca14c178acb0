/*
 * Encrypts each RuleItem into a RuleEntity and passes it to InsertRuleJob on the IO dispatcher. It
 * also launches SaveRuleParams and AdaptiveConfigSaver for rules whose flags are "Y". For rules
 * whose action equals the native force-close action, it gathers the force-close time and
 * clear-data flag into two maps keyed by rule id. After the loop, ForceCloseTimeSaver and
 * ClearDataFlagSaver store those maps through SessionManager2.instance. Every insert and save runs
 * in its own GlobalScope coroutine, so run returns before any of them finish, and their order is
 * not fixed.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.ClearDataFlagSaver
import ai.syrovio.app.security.common.helper.ForceCloseTimeSaver
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.SessionManager2
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.RuleEntity
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import ai.syrovio.app.security.sqlsingleton.InsertRuleJob
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Save rule list to database
 *
 * Also collects force close times and clear data flags for rules with the force close action.
 */
class SaveRuleList(
    private val repository: AddParamsRepository,
    private val rules: List<RuleItem>
) {
    fun run() {
        try {
            // Keyed by rule id, so if rules holds the same id twice, only the last rule's values
            // remain.
            val ruleForceCloseTimeList = HashMap<Int, Int>()
            val ruleClearDataFlagList = HashMap<Int, Boolean>()
            // One key is read before the loop and shared by every encrypt call here and by each
            // SaveRuleParams launched below.
            val key = (repository.dao as androidx.work.impl.model.i).Y()

            for (rule in rules) {
                val ruleEntity = RuleEntity()

                // Encrypt all rule fields
                ruleEntity.ruleid = repository.encrypt(rule.ruleid.toString() + "|" + rule.methodname, key)
                // classname, methodname, msg and title are required: a null one throws, the catch
                // logs it, and the remaining rules and both force-close saves are skipped.
                ruleEntity.classname = repository.encrypt(rule.classname!!, key)
                ruleEntity.methodname = repository.encrypt(rule.methodname!!, key)
                ruleEntity.msg = repository.encrypt(rule.msg!!, key)
                ruleEntity.title = repository.encrypt(rule.title!!, key)
                // Like ruleid, callbackFlag and ruleaction are encrypted as "|"-joined pairs; with
                // rule id 7 and method name wifiSecurity, the ruleid plaintext is
                // "7|wifiSecurity".
                ruleEntity.callbackFlag = repository.encrypt(rule.callbackFlag.toString() + "|" + rule.ruleid, key)
                ruleEntity.ruleaction = repository.encrypt(rule.ruleaction.toString() + "|" + rule.methodname, key)
                // Optional fields stay null in the entity instead of being encrypted.
                ruleEntity.defaultValue = if (rule.defaultValue != null) {
                    repository.encrypt(rule.defaultValue!!, key)
                } else {
                    rule.defaultValue
                }
                ruleEntity.shortdescription = if (rule.shortdescription != null) {
                    repository.encrypt(rule.shortdescription!!, key)
                } else {
                    rule.shortdescription
                }
                ruleEntity.recommendation = if (rule.recommendation != null) {
                    repository.encrypt(rule.recommendation!!, key)
                } else {
                    rule.recommendation
                }
                ruleEntity.redirecturl = if (rule.redirecturl != null) {
                    repository.encrypt(rule.redirecturl!!, key)
                } else {
                    rule.redirecturl
                }

                // Insert rule in background
                val dao = repository.dao as androidx.work.impl.model.i
                GlobalScope.launch(Dispatchers.IO) {
                    InsertRuleJob(ruleEntity, dao).run()
                }

                // Save parameters if needed
                if (rule.addparams != null && rule.addparams!!.equals("Y", ignoreCase = true)) {
                    GlobalScope.launch {
                        SaveRuleParams(rule, repository, key).run()
                    }
                }

                // Save adaptive config if needed
                if (rule.adaptiveFlag != null && rule.adaptiveFlag!!.equals("Y", ignoreCase = true)) {
                    GlobalScope.launch {
                        AdaptiveConfigSaver(rule, repository).save()
                    }
                }

                // Track rules with force close action
                if (rule.ruleaction == NativeInteractor.instance.getForceCloseAction()) {
                    ruleForceCloseTimeList[rule.ruleid] = rule.forceCloseTime
                    ruleClearDataFlagList[rule.ruleid] = rule.clearDataFlag
                }
            }

            // Save force close configuration
            val forceCloseSessionManager = SessionManager2.instance!!
            // The maps are passed even when empty, and the loop has finished filling them before
            // the saver coroutines start.
            GlobalScope.launch(Dispatchers.IO) {
                ForceCloseTimeSaver(ruleForceCloseTimeList, forceCloseSessionManager).run()
            }

            val clearDataSessionManager = SessionManager2.instance!!
            GlobalScope.launch(Dispatchers.IO) {
                ClearDataFlagSaver(ruleClearDataFlagList, clearDataSessionManager).run()
            }

        } catch (ex: Exception) {
            AppSecurityHelper.logError(ex, "ScanDBHelper", "ERROR$ex")
        }
    }
}
