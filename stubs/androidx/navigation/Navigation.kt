// Stand-in for androidx.navigation (AAR): androidx.navigation.Navigation, the NavController of a
// view: of a NavHostFragment's view or its container, or of a view inside one.
package androidx.navigation

import android.view.View
import java.util.WeakHashMap

object Navigation {
    internal val views = WeakHashMap<View, NavController>()

    @JvmStatic
    fun findNavController(view: View): NavController =
        generateSequence(view) { it.parent as? View }.firstNotNullOfOrNull { views[it] }
            ?: throw IllegalStateException("View $view does not have a NavController set")
}
