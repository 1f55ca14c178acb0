// Stand-in for androidx.lifecycle's ViewModel (lifecycle-viewmodel AAR): the object a
// ViewModelStore keeps across its owner's life; the store clears it when the owner ends, which
// cancels its viewModelScope.
package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

abstract class ViewModel {
    internal var scope: CoroutineScope? = null

    protected open fun onCleared() {}

    internal fun clear() {
        scope?.cancel()
        onCleared()
    }
}

/** The view model's scope on the main thread, cancelled when the view model is cleared. */
val ViewModel.viewModelScope: CoroutineScope
    get() = scope ?: CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate).also { scope = it }
