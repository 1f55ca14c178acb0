/*
 * Runs CopyRuleResultsTask on Dispatchers.Default in the given scope and returns what it stored in
 * a fresh holder.
 */
package ai.syrovio.app.security.main

import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

internal class RuleFetchCoroutine(
        private val scope: CoroutineScope,
        private val result: Ref.ObjectRef<List<RuleItem>?>,
) {
  suspend fun run(): List<RuleItem>? {
    val ruleResult: Ref.ObjectRef<List<RuleItem>> = Ref.ObjectRef()
    val job: Job = scope.launch(Dispatchers.Default) { CopyRuleResultsTask(ruleResult, result).run() }
    // Joining makes sure ruleResult is read only after the task ends; if the task stored nothing,
    // the result is null.
    job.join()
    return ruleResult.element
  }
}
