/*
 * Base for these screens, giving each one the activity-scoped OKycViewModel created by its
 * factory.
 */
package `in`.torvenor.sdk.kyc.offline.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import `in`.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel

open class OKycScreenFragment(layoutRedId : Int) :
    Fragment(layoutRedId) {
    val viewModel: OKycViewModel by activityViewModels { OKycViewModel.factory }
}
