package `in`.torvenor.sdk.gateway.ui

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

// Resolves the ViewModelStore or the default creation extras of a lazily
// created owner; falls back to empty extras when the owner has no default factory.
internal class OwnerViewModelStoreSource(
    private val lazyOwner: Lazy<ViewModelStoreOwner>,
    private val kind: Int,
) : () -> Any {
    /**
     * Reading value creates the owner on first use; any kind other than 0 yields creation extras.
     */
    override fun invoke(): Any = when (kind) {
        0 -> lazyOwner.value.viewModelStore
        else -> (lazyOwner.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
