/*
 * Returns the host activity's ViewModelStore when invoked, so the resulting view models are scoped
 * to the activity, not the fragment.
 */
package `in`.torvenor.sdk.kyc.mlkit

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProducer(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
