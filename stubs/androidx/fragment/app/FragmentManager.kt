// Stand-in for androidx.fragment (AAR): androidx.fragment.app.FragmentManager with its
// transactions and fragment results. A committed add runs at once: the fragment is created, its
// view goes into the container, and it is brought to the activity's state, then follows each of
// the activity's lifecycle events (a child manager's: its parent fragment's); a removed one is taken down to destroyed. A fragment result goes to the listener set for its key, or waits
// for one.
package androidx.fragment.app

import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

fun interface FragmentResultListener {
    fun onFragmentResult(requestKey: String, result: Bundle)
}

class FragmentManager internal constructor(private val activity: FragmentActivity, private val parent: Fragment? = null) {
    private val host: LifecycleOwner get() = parent ?: activity
    private val fragments = mutableListOf<Pair<Fragment, String?>>()
    private val resultListeners = mutableMapOf<String, FragmentResultListener>()
    private val pendingResults = mutableMapOf<String, Bundle>()

    init {
        host.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            fragments.toList().forEach { it.first.performEvent(event) }
            if (event == Lifecycle.Event.ON_DESTROY) fragments.clear()
        })
    }

    val fragmentList: List<Fragment> get() = fragments.map { it.first }

    fun findFragmentByTag(tag: String?): Fragment? = fragments.firstOrNull { it.second == tag }?.first

    /** The last added fragment whose view is in the container [id]. */
    fun findFragmentById(id: Int): Fragment? = fragments.lastOrNull { (it.first.view?.parent as? android.view.View)?.id == id }?.first

    fun beginTransaction(): FragmentTransaction = FragmentTransaction(this)

    internal fun add(containerViewId: Int, fragment: Fragment, tag: String?) {
        fragments += fragment to tag
        fragment.parentFragment = parent
        val container = if (containerViewId == 0) null else parent?.view?.findViewById(containerViewId) ?: activity.findViewById<ViewGroup>(containerViewId)
        fragment.performCreate(activity, container)
        val state = host.lifecycle.currentState
        if (state.isAtLeast(Lifecycle.State.STARTED)) fragment.performEvent(Lifecycle.Event.ON_START)
        if (state.isAtLeast(Lifecycle.State.RESUMED)) fragment.performEvent(Lifecycle.Event.ON_RESUME)
    }

    internal fun remove(fragment: Fragment) {
        if (!fragments.removeAll { it.first === fragment }) return
        val state = host.lifecycle.currentState
        if (state.isAtLeast(Lifecycle.State.RESUMED)) fragment.performEvent(Lifecycle.Event.ON_PAUSE)
        if (state.isAtLeast(Lifecycle.State.STARTED)) fragment.performEvent(Lifecycle.Event.ON_STOP)
        fragment.performEvent(Lifecycle.Event.ON_DESTROY)
    }

    fun setFragmentResult(requestKey: String, result: Bundle) {
        resultListeners[requestKey]?.onFragmentResult(requestKey, result) ?: pendingResults.put(requestKey, result)
    }

    fun setFragmentResultListener(requestKey: String, lifecycleOwner: LifecycleOwner, listener: FragmentResultListener) {
        if (lifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
        resultListeners[requestKey] = listener
        // As the library does, the listener goes when its owner is destroyed.
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY && resultListeners[requestKey] === listener) resultListeners.remove(requestKey)
        })
        pendingResults.remove(requestKey)?.let { listener.onFragmentResult(requestKey, it) }
    }
}

class FragmentTransaction internal constructor(private val manager: FragmentManager) {
    private val ops = mutableListOf<() -> Unit>()

    fun add(containerViewId: Int, fragment: Fragment, tag: String?): FragmentTransaction =
        apply { ops += { manager.add(containerViewId, fragment, tag) } }

    fun add(containerViewId: Int, fragment: Fragment): FragmentTransaction = add(containerViewId, fragment, null)

    fun remove(fragment: Fragment): FragmentTransaction = apply { ops += { manager.remove(fragment) } }

    /** Takes down the fragments whose views are in the container, then adds this one there. */
    fun replace(containerViewId: Int, fragment: Fragment): FragmentTransaction = apply {
        ops += {
            manager.fragmentList.filter { (it.view?.parent as? android.view.View)?.id == containerViewId }.forEach { manager.remove(it) }
            manager.add(containerViewId, fragment, null)
        }
    }

    fun commit(): Int {
        ops.forEach { it() }
        return 0
    }
}

/** fragment-ktx: a result listener for this fragment's lifetime (every fragment's manager is its activity's here). */
fun Fragment.setFragmentResultListener(requestKey: String, listener: (String, Bundle) -> Unit) =
    requireActivity().supportFragmentManager.setFragmentResultListener(requestKey, this, FragmentResultListener(listener))

/** fragment-ktx: a result for the listener of [requestKey]. */
fun Fragment.setFragmentResult(requestKey: String, result: Bundle) =
    requireActivity().supportFragmentManager.setFragmentResult(requestKey, result)

/** fragment-ktx: runs [body] on a new transaction and commits it. */
inline fun FragmentManager.commit(allowStateLoss: Boolean = false, body: FragmentTransaction.() -> Unit) {
    beginTransaction().apply(body).commit()
}
