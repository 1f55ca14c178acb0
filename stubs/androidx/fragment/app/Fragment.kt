// Stand-in for androidx.fragment (AAR): androidx.fragment.app.Fragment, a part of a
// FragmentActivity's screen that its FragmentManager adds and then moves with the activity:
// create, create view (the content layout given to the constructor, into the container),
// start, resume, and back down to destroy. It is a LifecycleOwner and ViewModelStoreOwner, its view
// has its own lifecycle owner, its child fragments follow it, and its activity-result launchers start through the activity.
package androidx.fragment.app

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

open class Fragment() : LifecycleOwner, ViewModelStoreOwner, HasDefaultViewModelProviderFactory {
    private var contentLayoutId = 0
    private val registry = LifecycleRegistry.createUnsafe(this)
    private var viewOwner: ViewOwner? = null
    private val pendingLaunchers = mutableListOf<() -> Unit>()

    constructor(contentLayoutId: Int) : this() {
        this.contentLayoutId = contentLayoutId
    }

    override val lifecycle: Lifecycle get() = registry
    override var viewModelStore = ViewModelStore()
        internal set
    // Set by the navigation stand-in: the view models stay with the back stack entry after the destroy.
    internal var retainViewModels = false
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory()

    var activity: FragmentActivity? = null
        private set
    @get:JvmName("getContextProperty")
    val context: Context? get() = activity
    var view: View? = null
        private set
    var arguments: Bundle? = null
    var parentFragment: Fragment? = null
        internal set
    /** Here every fragment's results and transactions go through its activity's manager. */
    val parentFragmentManager: FragmentManager get() = requireActivity().supportFragmentManager
    val childFragmentManager: FragmentManager by lazy { FragmentManager(requireActivity(), this) }
    val resources: Resources get() = requireContext().resources

    val viewLifecycleOwner: LifecycleOwner
        get() = viewOwner ?: throw IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null")

    private class ViewOwner : LifecycleOwner {
        val registry = LifecycleRegistry.createUnsafe(this)
        override val lifecycle: Lifecycle get() = registry
    }

    fun requireActivity(): FragmentActivity = activity ?: throw IllegalStateException("Fragment $this not attached to an activity.")

    fun requireContext(): Context = requireActivity()

    fun getContext(): Context? = activity

    fun shouldShowRequestPermissionRationale(permission: String): Boolean =
        activity?.shouldShowRequestPermissionRationale(permission) ?: false

    fun getString(resId: Int): String = resources.getString(resId)

    fun startActivity(intent: Intent) = requireActivity().startActivity(intent)

    /** The launcher is registered with the activity once the fragment is attached, as AndroidX does. */
    fun <I, O> registerForActivityResult(
        contract: ActivityResultContract<I, O>,
        callback: ActivityResultCallback<O>,
    ): ActivityResultLauncher<I> {
        var launcher: ActivityResultLauncher<I>? = null
        pendingLaunchers += { launcher = requireActivity().registerForActivityResult(contract, callback) }
        activity?.let { pendingLaunchers.removeAt(pendingLaunchers.lastIndex).invoke() }
        return object : ActivityResultLauncher<I>() {
            override fun launch(input: I) {
                launcher?.launch(input) ?: throw IllegalStateException("Fragment $this is not attached")
            }
        }
    }

    open fun onCreate(savedInstanceState: Bundle?) {}

    open fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        if (contentLayoutId != 0) inflater.inflate(contentLayoutId, container, false) else null

    open fun onViewCreated(view: View, savedInstanceState: Bundle?) {}

    open fun onStart() {}

    open fun onResume() {}

    open fun onPause() {}

    open fun onStop() {}

    /** The host here keeps no state across a recreation, so nothing calls this. */
    open fun onSaveInstanceState(outState: Bundle) {}

    open fun onDestroyView() {}

    open fun onDestroy() {}

    internal fun performCreate(activity: FragmentActivity, container: ViewGroup?) {
        this.activity = activity
        pendingLaunchers.forEach { it() }
        pendingLaunchers.clear()
        onCreate(null)
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        // As in AndroidX, the view's owner is there from onCreateView on, and goes if it makes no view.
        val owner = ViewOwner().also { viewOwner = it }
        val view = onCreateView(activity.layoutInflater, container, null) ?: return run { viewOwner = null }
        this.view = view
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        androidx.lifecycle.ViewTreeLifecycleOwner.set(view, owner)
        container?.addView(view)
        FragmentContainerView.addDeclared(view, childFragmentManager)
        onViewCreated(view, null)
    }

    internal fun performEvent(event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> onStart()
            Lifecycle.Event.ON_RESUME -> onResume()
            Lifecycle.Event.ON_PAUSE -> onPause()
            Lifecycle.Event.ON_STOP -> onStop()
            Lifecycle.Event.ON_DESTROY -> {
                view?.let {
                    viewOwner?.registry?.handleLifecycleEvent(event)
                    onDestroyView()
                    (it.parent as? ViewGroup)?.removeView(it)
                }
                view = null
                viewOwner = null
                registry.handleLifecycleEvent(event)
                onDestroy()
                if (!retainViewModels) viewModelStore.clear()
                return
            }
            else -> return
        }
        viewOwner?.registry?.handleLifecycleEvent(event)
        registry.handleLifecycleEvent(event)
    }
}
