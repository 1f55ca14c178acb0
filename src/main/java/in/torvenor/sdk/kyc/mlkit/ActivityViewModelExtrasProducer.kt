/*
 * Supplies view-model CreationExtras from the given producer, or else from the host activity's
 * defaults; requireActivity throws when the fragment is detached.
 */
package `in`.torvenor.sdk.kyc.mlkit

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityViewModelExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
