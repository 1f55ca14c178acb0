package androidx.navigation

import android.os.Bundle
import kotlin.jvm.internal.Ref

/**
 * Sets the flag and passes the entry, together with the entries of [b] from the index in [c]
 * up to and including it, to [k0.a].
 */
class x(
    val a: Ref.BooleanRef,
    val b: ArrayList<n>,
    val c: Ref.IntRef,
    val d: k0,
    val e: Bundle?,
) : Function1<n, Unit> {
    override fun invoke(entry: n) {
        val group: List<n>
        a.element = true
        val index = b.indexOf(entry)
        if (index != -1) {
            val newIndex = index + 1
            // With b = [A, B, C, D] and c = 0, entry B gives [A, B] and c = 2, then entry D gives
            // [C, D].
            group = b.subList(c.element, newIndex)
            c.element = newIndex
        } else {
            // An entry not found in b gets an empty group and leaves c unchanged.
            group = emptyList()
        }
        d.a(entry.b_3, e, entry, group)
    }

}
