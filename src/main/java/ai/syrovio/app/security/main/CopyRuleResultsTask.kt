package ai.syrovio.app.security.main

import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import kotlin.jvm.internal.Ref

/** Copies the stored findings of [source] into [result] (empty when there are none). */
class CopyRuleResultsTask(
    private val result: Ref.ObjectRef<List<RuleItem>>,
    private val source: Ref.ObjectRef<List<RuleItem>?>,
) {
    fun run() {
        result.element = ArrayList(source.element.orEmpty())
    }
}
