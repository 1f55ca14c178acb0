package `in`.torvenor.sdk.kyc.offline.ui

import android.os.Bundle
import android.view.View
import androidx.databinding.Observable
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.coroutineScope
import androidx.navigation.fragment.findNavController
import `in`.torvenor.sdk.gateway.enums.KycMode
import `in`.torvenor.sdk.gateway.viewmodel.TorvenorViewModel
import `in`.torvenor.sdk.kyc.R
import `in`.torvenor.sdk.kyc.databinding.OfflineKycFragmentBinding
import `in`.torvenor.sdk.kyc.offline.OkycScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The offline eKYC destination: the hidden UIDAI page (OfflineKycWebView) in web_view_container and,
 * in okyc_container, the native screen that the view model's navigation observer names. The page's
 * offline_ekyc_result ends the standalone flow as the activity's result, or goes back to the
 * workflow screen as offline_ekyc_workflow_result.
 */
class OfflineKycFragment : OKycScreenFragment(R.layout.offline_kyc_fragment) {

    private val torvenorViewModel: TorvenorViewModel by activityViewModels()
    private var binding: OfflineKycFragmentBinding? = null
    private var screen: Fragment? = null

    private val navigationCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            lifecycle.coroutineScope.launch(Dispatchers.Main) { showScreen(viewModel.navigationObserver.get()) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = OfflineKycFragmentBinding.bind(view)
        binding?.viewModel = viewModel
        requireActivity().supportFragmentManager.setFragmentResultListener("offline_ekyc_result", viewLifecycleOwner) { _, bundle ->
            onOfflineKycResult(bundle)
        }
        if (childFragmentManager.findFragmentById(R.id.web_view_container) == null) {
            childFragmentManager.beginTransaction().add(R.id.web_view_container, OfflineKycWebView()).commit()
        }
        if (screen == null) screen = childFragmentManager.findFragmentById(R.id.okyc_container)
        viewModel.navigationObserver.addOnPropertyChangedCallback(navigationCallback)
        showScreen(viewModel.navigationObserver.get())
    }

    override fun onDestroyView() {
        viewModel.navigationObserver.removeOnPropertyChangedCallback(navigationCallback)
        binding = null
        super.onDestroyView()
    }

    private fun showScreen(okycScreen: OkycScreen?) {
        if (view == null) return
        val next = when (okycScreen) {
            OkycScreen.OTP -> OtpScreen()
            OkycScreen.SHARE_CODE -> ShareCodeScreen()
            else -> AadhaarScreen()
        }
        if (screen?.javaClass == next.javaClass) return
        val transaction = childFragmentManager.beginTransaction()
        screen?.let { transaction.remove(it) }
        transaction.add(R.id.okyc_container, next).commit()
        screen = next
    }

    private fun onOfflineKycResult(bundle: Bundle) {
        val fragmentManager = requireActivity().supportFragmentManager
        if (torvenorViewModel.config?.kycMode == KycMode.OKYC) {
            fragmentManager.setFragmentResult("torvenor_result", bundle)
        } else {
            fragmentManager.setFragmentResult("offline_ekyc_workflow_result", bundle)
            findNavController().popBackStack()
        }
    }
}
