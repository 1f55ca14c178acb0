// Stand-in for androidx.lifecycle's ViewTreeLifecycleOwner (lifecycle-runtime AAR): the lifecycle
// owner that a view tree is shown under (a fragment's view lifecycle), found from any view in it.
package androidx.lifecycle

import android.view.View
import java.util.WeakHashMap

object ViewTreeLifecycleOwner {
    private val owners = WeakHashMap<View, LifecycleOwner>()

    @JvmStatic
    fun set(view: View, owner: LifecycleOwner?) {
        if (owner == null) owners.remove(view) else owners[view] = owner
    }

    @JvmStatic
    fun get(view: View): LifecycleOwner? {
        var current: View? = view
        while (current != null) {
            owners[current]?.let { return it }
            current = current.parent as? View
        }
        return null
    }
}

fun View.findViewTreeLifecycleOwner(): LifecycleOwner? = ViewTreeLifecycleOwner.get(this)
