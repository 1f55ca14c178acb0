// Stand-in for androidx.navigation (AAR): androidx.navigation.fragment.NavHostFragment, the
// fragment whose view holds the destinations of its NavController, and findNavController, the
// controller of a destination, of a fragment inside one, or of the host itself; navArgs, a destination's
// arguments through its Args class's fromBundle.
package androidx.navigation.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.navigation.NavController

class NavHostFragment : Fragment() {
    lateinit var navController: NavController
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = View.generateViewId() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        navController = NavController(requireActivity(), view.id)
        NavController.controllers[this] = navController
        androidx.navigation.Navigation.views[view] = navController
        (view.parent as? View)?.let { androidx.navigation.Navigation.views[it] = navController }
        navController.setGraph(arguments!!.getInt(GRAPH_ID), arguments!!.getBundle(START_ARGS))
    }

    companion object {
        private const val GRAPH_ID = "android-support-nav:fragment:graphId"
        private const val START_ARGS = "android-support-nav:fragment:startDestinationArgs"

        @JvmStatic
        @JvmOverloads
        fun create(graphResId: Int, startDestinationArgs: Bundle? = null): NavHostFragment =
            NavHostFragment().apply { arguments = Bundle().apply { putInt(GRAPH_ID, graphResId); putBundle(START_ARGS, startDestinationArgs) } }
    }
}

fun Fragment.findNavController(): NavController =
    generateSequence(this) { it.parentFragment }.firstNotNullOfOrNull { NavController.controllers[it] } ?: throw IllegalStateException("Fragment $this does not have a NavController set")

/** navigation-fragment-ktx: the destination's arguments as [Args], read by its generated `fromBundle`. */
inline fun <reified Args : androidx.navigation.NavArgs> Fragment.navArgs(): Lazy<Args> = lazy {
    @Suppress("UNCHECKED_CAST")
    Args::class.java.getMethod("fromBundle", Bundle::class.java).invoke(null, arguments ?: throw IllegalStateException("Fragment $this has null arguments")) as Args
}
