/*
 * Gives fragments the shared OKycViewModel factory. The fragment receiver is never read.
 */
package `in`.torvenor.sdk.kyc.offline.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import `in`.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel

internal inline fun Fragment.oKycViewModelFactory(): ViewModelProvider.Factory {
    return OKycViewModel.factory
}
