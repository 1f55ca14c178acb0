/*
 * Keeps one h1 per string key in an insertion-ordered map, calls a() on every stored h1 when
 * cleared and then empties the map; toString prints the identity hash and the keys in insertion
 * order.
 */
package androidx.navigation

import androidx.fragment.app.p1
import androidx.lifecycle.c1
import androidx.lifecycle.h1

/**
 * ViewModel that keeps [h1] stores by key and clears them all when it is cleared.
 */
class y : c1() {
    val a = LinkedHashMap<String, h1>()

    public override fun onCleared() {
        for (vmStore in a.values) {
            vmStore.a()
        }
        a.clear()
    }

    override fun toString(): String {
        val sb = StringBuilder("NavControllerViewModel{")
        sb.append(Integer.toHexString(System.identityHashCode(this)))
        sb.append("} ViewModelStores (")
        // Appends ", " only while another key follows, so keys x and y print as "(x, y)".
        var i: MutableIterator<String> = a.keys.iterator()
        while (i.hasNext()) {
            sb.append(i.next())
            if (i.hasNext()) {
                sb.append(", ")
            }
        }
        sb.append(')')
        return sb.toString()
    }

    companion object {
        val b = p1(2)
    }
}
