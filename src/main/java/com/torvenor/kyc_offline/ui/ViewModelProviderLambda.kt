package com.torvenor.kyc_offline.ui

import kotlin.jvm.functions.Function0

/**
 * Supplies the activity's view-model store, creation extras or default factory, chosen by kind.
 */
class ViewModelProviderLambda(
    val fragment: OkycFragment,
    val kind: Int
) : Function0<Any> {
    /**
     * Kinds 0-2 serve OkycViewModel and kinds 3-5 serve TorvenorViewModel, both from the activity, so
     * both view models are shared with it.
     */
    override fun invoke(): Any {
        when (kind) {
            0, 3 -> return fragment.requireActivity().viewModelStore
            1, 4 -> return fragment.requireActivity().defaultViewModelCreationExtras
            else -> return fragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}
