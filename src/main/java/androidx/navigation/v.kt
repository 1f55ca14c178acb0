package androidx.navigation

import kotlin.collections.ArrayDeque
import kotlin.jvm.internal.Ref

/**
 * Sets both flags and hands the entry, the flag [d] and the deque [e] to [k0.p].
 */
class v(
    val a: Ref.BooleanRef,
    val b: Ref.BooleanRef,
    val c: k0,
    val d: Boolean,
    val e: ArrayDeque<n>
) : Function1<n, Unit> {
    override fun invoke(entry: n) {
        // Both flags are set before p runs, so they are already true while it runs.
        a.element = true
        b.element = true
        c.p(entry, d, e)
    }

}
