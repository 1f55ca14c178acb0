/*
 * Encrypts each additional parameter of a rule with the given key and inserts it as an AddParams
 * row through InsertParamsJob on the IO dispatcher. The rule id is encrypted once and shared by
 * every row of the rule. Each row is launched in its own GlobalScope coroutine, so run returns
 * before the inserts finish.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.AddParams
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import ai.syrovio.app.security.sqlsingleton.InsertParamsJob
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Save rule parameters
 */
class SaveRuleParams(
    private val rule: RuleItem,
    private val repository: AddParamsRepository,
    private val key: String
) {
    fun run() {
        try {
            // Params are saved only when addparams is "Y", compared case-insensitively as
            // SaveRuleList does when it launches this.
            if (rule.addparams != null && rule.addparams.equals("Y", ignoreCase = true)) {
                val encryptedRuleid = repository.encrypt(rule.ruleid.toString(), key)
                // addparmsList must be non-null when addparams is "Y". A null list, or a null
                // addpar1 or addpar2, throws and is logged with only its text, and rows launched
                // before it still insert.
                for (param in rule.addparmsList!!) {
                    val addParams = AddParams()
                    addParams.ruleid = encryptedRuleid
                    addParams.paramid = repository.encrypt(param.paramid.toString(), key)
                    addParams.addpar1 = repository.encrypt(param.addpar1!!, key)
                    addParams.addpar2 = repository.encrypt(param.addpar2!!, key)
                    // addpar3 is optional and stays null when absent.
                    addParams.addpar3 = if (param.addpar3 != null) {
                        repository.encrypt(param.addpar3!!, key)
                    } else {
                        param.addpar3
                    }
                    AppSecurityHelper.logInfo("ScanDBHelper", "saveBlockListApp ====>> 2: ${param.addpar1}==${rule.ruleid}...${param.paramid}")

                    val dao = repository.dao as androidx.work.impl.model.i
                    GlobalScope.launch(Dispatchers.IO) {
                        InsertParamsJob(addParams, dao).run()
                    }
                }
            }
        } catch (ex: Exception) {
            AppSecurityHelper.logError(null, "ScanDBHelper", "$ex")
        }
    }
}
