// Stand-in for androidx.activity (AAR): OnBackPressedDispatcher and OnBackPressedCallback. A back
// press goes to the enabled callback added last; with none, the activity's own back handling runs.
// A callback added with an owner is removed when the owner is destroyed.
package androidx.activity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

abstract class OnBackPressedCallback(var isEnabled: Boolean) {
    abstract fun handleOnBackPressed()
}

class OnBackPressedDispatcher(private val fallback: Runnable) {
    private val callbacks = ArrayDeque<OnBackPressedCallback>()

    fun addCallback(owner: LifecycleOwner, callback: OnBackPressedCallback) {
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
        callbacks.addLast(callback)
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) callbacks.remove(callback)
        })
    }

    fun onBackPressed() {
        callbacks.lastOrNull { it.isEnabled }?.handleOnBackPressed() ?: fallback.run()
    }
}

/** activity-ktx's addCallback: a callback of [onBackPressed], added with [owner]. */
fun OnBackPressedDispatcher.addCallback(owner: LifecycleOwner, enabled: Boolean = true, onBackPressed: OnBackPressedCallback.() -> Unit): OnBackPressedCallback =
    object : OnBackPressedCallback(enabled) {
        override fun handleOnBackPressed() = onBackPressed()
    }.also { addCallback(owner, it) }
