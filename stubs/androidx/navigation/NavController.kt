// Stand-in for androidx.navigation (AAR): androidx.navigation.NavController over a graph that the
// project ships as XML (<navigation app:startDestination> with <fragment android:id android:name>,
// their <action android:id app:destination> and <argument android:name app:argType
// android:defaultValue>). Each destination is a fragment that the host's FragmentManager adds in
// the host's view; navigate replaces it and keeps the entry on a back stack, popBackStack makes the
// previous destination anew with its arguments.
package androidx.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelStore
import org.xmlpull.v1.XmlPullParser
import java.util.WeakHashMap

class NavController internal constructor(private val activity: FragmentActivity, private val containerId: Int) {
    private class Destination(val id: Int, val className: String) {
        val actions = mutableMapOf<Int, Int>()
        val defaults = Bundle()
    }

    private val destinations = mutableMapOf<Int, Destination>()
    private val backStack = mutableListOf<Pair<Destination, Bundle>>()
    private var current: Fragment? = null
    private val stores = mutableListOf<ViewModelStore>()

    /** Reads the graph resource and shows its start destination. */
    fun setGraph(graphResId: Int, startDestinationArgs: Bundle? = null) {
        var start = 0
        var destination: Destination? = null
        val parser = activity.resources.getXml(graphResId)
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            val attrs = (0 until parser.attributeCount).associate { parser.getAttributeName(it) to it }
            fun ref(name: String) = attrs[name]?.let { parser.getAttributeResourceValue(it, 0) } ?: 0
            fun text(name: String) = attrs[name]?.let { parser.getAttributeValue(it) }
            when (parser.name) {
                "navigation" -> start = ref("startDestination")
                "fragment" -> destination = Destination(ref("id"), text("name")!!).also { destinations[it.id] = it }
                "action" -> destination?.actions?.put(ref("id"), ref("destination"))
                "argument" -> text("defaultValue")?.let { value ->
                    val key = text("name")
                    when (text("argType")) {
                        "integer" -> destination?.defaults?.putInt(key, value.toInt())
                        "boolean" -> destination?.defaults?.putBoolean(key, value.toBoolean())
                        else -> destination?.defaults?.putString(key, if (value == "@null") null else value)
                    }
                }
            }
        }
        show(destinations.getValue(start), startDestinationArgs)
    }

    /** [resId] is an action of the current destination or a destination of the graph. */
    fun navigate(resId: Int, args: Bundle? = null) {
        val target = backStack.lastOrNull()?.first?.actions?.get(resId) ?: resId
        show(destinations[target] ?: throw IllegalArgumentException("Navigation destination $resId is unknown to this NavController"), args)
    }

    fun navigate(directions: NavDirections) = navigate(directions.getActionId(), directions.getArguments())

    fun popBackStack(): Boolean {
        if (backStack.size < 2) return false
        backStack.removeAt(backStack.lastIndex)
        val (destination, args) = backStack.removeAt(backStack.lastIndex)
        show(destination, args)
        return true
    }

    /** Pops back to the entry of [destinationId] (also that entry when [inclusive]) and makes it anew. */
    fun popBackStack(destinationId: Int, inclusive: Boolean): Boolean {
        val index = backStack.indexOfLast { it.first.id == destinationId }
        if (index < 0 || (inclusive && index == 0)) return false
        val keep = if (inclusive) index - 1 else index
        if (keep == backStack.lastIndex) return true
        val (destination, args) = backStack[keep]
        while (backStack.size > keep) backStack.removeAt(backStack.lastIndex)
        show(destination, args)
        return true
    }

    fun navigateUp(): Boolean = popBackStack()

    private var showing = false

    private fun show(destination: Destination, args: Bundle?) {
        // A navigation from inside a destination's start waits for that one, as the library's
        // transactions run one after another.
        if (showing) {
            android.os.Handler(android.os.Looper.getMainLooper()).post { show(destination, args) }
            return
        }
        showing = true
        try { showNow(destination, args) } finally { showing = false }
    }

    private fun showNow(destination: Destination, args: Bundle?) {
        val arguments = Bundle(destination.defaults).apply { args?.let { putAll(it) } }
        backStack += destination to arguments
        val fragment = Class.forName(destination.className).getConstructor().newInstance() as Fragment
        fragment.arguments = arguments
        // An entry's view models stay while it is on the back stack (the library keeps its fragment);
        // those of entries popped off go.
        val index = backStack.lastIndex
        while (stores.size > index + 1) stores.removeAt(stores.lastIndex).clear()
        fragment.viewModelStore = stores.getOrNull(index) ?: ViewModelStore().also { stores += it }
        fragment.retainViewModels = true
        controllers[fragment] = this
        val transaction = activity.supportFragmentManager.beginTransaction()
        current?.let { transaction.remove(it) }
        transaction.add(containerId, fragment).commit()
        current = fragment
    }

    internal companion object {
        val controllers = WeakHashMap<Fragment, NavController>()
    }
}
