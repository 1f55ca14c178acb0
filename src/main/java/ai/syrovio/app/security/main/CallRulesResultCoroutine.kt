/*
 * Builds the rule list handed to RulesRequestCoroutine, picking its source by whether a
 * VulnerabilityFoundDB database file exists. If the file exists, the stored rule configs become
 * RuleItem objects and the migration flag is true; if none are stored, the database is deleted in
 * the background. Otherwise the list from i.e0() goes through RuleFetchCoroutine, and its result
 * is converted the same way with the flag false. The request is launched without waiting, so run
 * returns before it finishes.
 */
package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.main.scan.AddParamsRepository
import ai.syrovio.app.security.shouldnotobfuscated.database.RuleConfigEntity
import ai.syrovio.app.security.shouldnotobfuscated.database.VulnerabilityFoundDB
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import androidx.datastore.preferences.b
import com.google.gson.Gson
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

internal class CallRulesResultCoroutine(private val scanner: AffirmationHandler) {
  suspend fun run() {
    try {
      AppSecurityHelper.logInfo(scanner.TAG, "callRulesResult Called ")
      var dbRuleList: MutableList<RuleItem> = ArrayList()
      // A Ref holder lets RuleFetchCoroutine read the list; on the migration path its element
      // stays an empty list.
      val ruleList: Ref.ObjectRef<List<RuleItem>?> = Ref.ObjectRef()
      ruleList.element = ArrayList()
      val migraionInProgress: Boolean
      if (b.y().getDatabasePath("VulnerabilityFoundDB").exists()) {
        var ruleConfigList: List<RuleConfigEntity> = ArrayList()
        AppSecurityHelper.logInfo(
                "DBTest",
                "older VulnerabilityFoundDB exit"
        )
        try {
          // A failed read, including a null instance, leaves ruleConfigList empty, so the else
          // branch below deletes the database.
          val vulnerabilityDB: VulnerabilityFoundDB =
                  AddParamsRepository.instance!!.vulnerabilityFoundDB
          ruleConfigList = vulnerabilityDB.vulnerabilityDAO().getAllRuleConfig()
        } catch (e: Exception) {
          AppSecurityHelper.logInfo(
                  "DBTest",
                  "older VulnerabilityFoundDB exit but migration issue"
          )
          AppSecurityHelper.logError(e, scanner.TAG, "Exception :: ${e.message}")
        }
        if (ruleConfigList.isNotEmpty()) {
          // The JSON round trip copies fields whose JSON names match RuleItem; unmatched fields
          // keep their defaults.
          val json = Gson().toJson(ruleConfigList)
          dbRuleList = Gson().fromJson(json, Array<RuleItem>::class.java).toMutableList()
        } else {
          AppSecurityHelper.logInfo(
                  "DBTest",
                  "older VulnerabilityFoundDB  exit without Data so deleted "
          )
          // Deletion is not awaited, and migraionInProgress is still set to true.
          GlobalScope.launch { DeleteVulnerabilityDbTask(scanner).run() }
        }
        migraionInProgress = true
      } else {
        AppSecurityHelper.logInfo(
                "DBTest",
                "older VulnerabilityFoundDB path not exit"
        )
        if (androidx.work.impl.model.i.e_2 == null) {
          androidx.work.impl.model.i.e_2 = androidx.work.impl.model.i(1)
        }
        androidx.work.impl.model.i.e_2!!
        ruleList.element = androidx.work.impl.model.i.e0()
        if (ruleList.element!!.isNotEmpty()) {
          // runBlocking holds this thread until the fetch job joins; a null result makes list!!
          // throw, so no request is launched.
          val list = runBlocking { RuleFetchCoroutine(this, ruleList).run() }
          AppSecurityHelper.logInfo("DBTest", "size of list" + list!!.size)
          val json = Gson().toJson(list)
          if (list.isNotEmpty()) {
            dbRuleList = Gson().fromJson(json, Array<RuleItem>::class.java).toMutableList()
          }
        }
        migraionInProgress = false
      }
      GlobalScope.launch {
        RulesRequestCoroutine(
                dbRuleList,
                scanner,
                migraionInProgress,
                ruleList.element
        ).run()
      }
    } catch (e: Exception) {
      // An error here skips the launch, yet "Completed" is still logged.
      AppSecurityHelper.logError(e, scanner.TAG, "Rule Result API: Error: ====::: $e")
    }
    AppSecurityHelper.logInfo(scanner.TAG, "callRulesResult Completed ")
  }
}
