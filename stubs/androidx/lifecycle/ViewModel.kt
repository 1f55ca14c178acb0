// Stand-in for androidx.lifecycle's ViewModel (lifecycle-viewmodel AAR): the object a
// ViewModelStore keeps across its owner's life; the store clears it when the owner ends.
package androidx.lifecycle

abstract class ViewModel {
    protected open fun onCleared() {}

    internal fun clear() = onCleared()
}
