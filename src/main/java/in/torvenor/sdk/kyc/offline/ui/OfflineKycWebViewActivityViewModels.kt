/*
 * Lets a fragment get view models scoped to its host activity by supplying that activity's store,
 * creation extras and default factory.
 */
package `in`.torvenor.sdk.kyc.offline.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Each helper calls requireActivity, so it throws if the fragment is not attached to an activity.
 */
internal fun Fragment.activityViewModelStore(): ViewModelStore {
    return requireActivity().viewModelStore
}

internal fun Fragment.activityCreationExtras(extrasProducer: (() -> CreationExtras)?): CreationExtras {
    // Extras from the caller take precedence. Without a producer, the activity's defaults are
    // used.
    return extrasProducer?.invoke() ?: requireActivity().defaultViewModelCreationExtras
}

internal fun Fragment.activityViewModelProviderFactory(): ViewModelProvider.Factory {
    return requireActivity().defaultViewModelProviderFactory
}
