/*
 * Supplies the factory for the OKYC view model.
 */
package com.torvenor.kyc_offline.ui

import com.torvenor.kyc_offline.viewmodel.OkycViewModel
import kotlin.jvm.functions.Function0

/**
 * Factory producer for the OKYC view model.
 */
class DefaultViewModelLambda : Function0<Any> {
    /**
     * Returns OkycViewModel.EMPTY_SENTINEL, which OkycFragment casts to ViewModelProvider.Factory.
     */
    override fun invoke(): Any {
        return OkycViewModel.EMPTY_SENTINEL
    }

    companion object {
        @JvmField
        val INSTANCE: DefaultViewModelLambda =
            DefaultViewModelLambda()
    }
}
