// Stand-in for androidx.lifecycle's ViewModelStoreOwner and HasDefaultViewModelProviderFactory
// (lifecycle-viewmodel AAR).
package androidx.lifecycle

import androidx.lifecycle.viewmodel.CreationExtras

interface ViewModelStoreOwner {
    val viewModelStore: ViewModelStore
}

interface HasDefaultViewModelProviderFactory {
    val defaultViewModelProviderFactory: ViewModelProvider.Factory
    val defaultViewModelCreationExtras: CreationExtras
        get() = CreationExtras.Empty
}
