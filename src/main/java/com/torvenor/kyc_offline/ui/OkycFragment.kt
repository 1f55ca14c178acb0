/*
 * Hosts the offline KYC screens and wires them to two activity-scoped view models. In onCreate it
 * loads the config into the SDK view model and resets the offline view model's fields. It also
 * listens for the "offline_ekyc_result" fragment result. Between onStart and onStop, two
 * ViewBindingCallback instances observe the offline view model. They resize the header and swap
 * the nested navigation screen. Each screen change is announced to the app through
 * broadcastScreen. Back press ends the activity with a cancel bundle.
 */
package com.torvenor.kyc_offline.ui

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import com.torvenor.kyc_offline.OfflineKycActivity
import com.torvenor.kyc_offline.R
import com.torvenor.kyc_offline.databinding.WebViewContainerBinding
import com.torvenor.kyc_offline.viewmodel.OkycViewModel
import `in`.torvenor.sdk.gateway.enums.ModuleType
import `in`.torvenor.sdk.gateway.enums.TorvenorServiceMode
import `in`.torvenor.sdk.gateway.event.model.GatewayEvent
import `in`.torvenor.sdk.gateway.model.TorvenorConfig
import `in`.torvenor.sdk.gateway.viewmodel.TorvenorViewModel
import org.json.JSONObject

class OkycFragment @JvmOverloads constructor() :
    Fragment(R.layout.o_kyc_fragment) {
    /**
     * Set in onViewCreated. Callbacks read it later and skip their work while it is null.
     */
    var binding: WebViewContainerBinding? = null

    /**
     * Kind 0 reacts to isButtonEnabled and resizes the header. Kind 1 reacts to currentScreen and
     * navigates.
     */
    val loadingCallback: ViewBindingCallback = ViewBindingCallback(this, 0)
    val screenCallback: ViewBindingCallback = ViewBindingCallback(this, 1)

    // Both from the activity's store: the offline view model made by its own factory, the SDK's with the activity's.
    val viewModel: Lazy<OkycViewModel> =
        activityViewModels { DefaultViewModelLambda.INSTANCE.invoke() as ViewModelProvider.Factory }
    val offlineViewModel: OkycViewModel
        get() = viewModel.value

    val torvenorViewModelLazy: Lazy<TorvenorViewModel> = activityViewModels()
    val torvenorViewModel: TorvenorViewModel
        get() = torvenorViewModelLazy.value


    /**
     * The hosting activity must be an OfflineKycActivity, or the cast throws. Its config is set
     * before super.onCreate, so it is ready here even on restore.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Used only when the activity has no config, so the flow still runs in OKYC mode.
        val defaultConfig = TorvenorConfig()
        defaultConfig.serviceMode = TorvenorServiceMode.OKYC
        torvenorViewModel.config =
            (requireActivity() as OfflineKycActivity).config ?: defaultConfig
        // A missing requestId or userIdentifier becomes "" rather than null.
        torvenorViewModel.documentId = torvenorViewModel.config?.requestId ?: ""
        torvenorViewModel.identifier = torvenorViewModel.config?.userIdentifier ?: ""

        // The offline view model outlives this fragment because it lives in the activity's store.
        // Every field is reset here, so a recreated fragment starts from a clean form.
        offlineViewModel.isButtonEnabled.set(false)
        offlineViewModel.pendingMessage.set(null)
        offlineViewModel.shareCode.set("")
        offlineViewModel.captureText.set("")
        offlineViewModel.errorText.set("")
        offlineViewModel.isSubmitting.set(false)
        offlineViewModel.isLoading.set(false)
        offlineViewModel.isVerified.set(false)
        // The timer restarts at 60 seconds on each fragment creation.
        offlineViewModel.timerSeconds.set(60)
        offlineViewModel.infoText.set(getString(R.string.loading_captcha))
        // Registered on the activity's fragment manager with this fragment as lifecycle owner. The
        // listener is dropped when the fragment is destroyed.
        requireActivity().supportFragmentManager.setFragmentResultListener(
            "offline_ekyc_result",
            this@OkycFragment,
            OkycResultListener(this, 0)
        )
    }

    /**
     * Adding a callback does not replay the current value. A change made while stopped is only
     * seen at the next change after restart.
     */
    override fun onStart() {
        super.onStart()
        offlineViewModel.isButtonEnabled.addOnPropertyChangedCallback(loadingCallback)
        offlineViewModel.currentScreen.addOnPropertyChangedCallback(screenCallback)
    }

    /**
     * Removed before super.onStop, so no UI work is queued once the fragment stops.
     */
    override fun onStop() {
        offlineViewModel.isButtonEnabled.removeOnPropertyChangedCallback(loadingCallback)
        offlineViewModel.currentScreen.removeOnPropertyChangedCallback(screenCallback)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The header starts at 20% of the screen height, the same height kind 0 uses while the
        // button is disabled. Resources.getSystem() gives the full display, so a 2400 px screen
        // yields 480 px.
        binding = WebViewContainerBinding.bind(view)
        binding?.viewModel = offlineViewModel
        binding?.let {
            if (binding?.topLayout != null) {
                val layoutParams: ViewGroup.LayoutParams? = binding!!.topLayout!!.layoutParams
                val height = (Resources.getSystem().displayMetrics.heightPixels * 0.20).toInt()
                binding!!.topLayout!!.setLayoutParams(
                    RelativeLayout.LayoutParams(
                        layoutParams!!.width,
                        height
                    )
                )
            }
        }

        requireActivity()
            .onBackPressedDispatcher
            .addCallback(
                viewLifecycleOwner,
                // Back ends the flow as a cancel (androidx/navigation/u.kt kind 7 in the first commit).
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        val intent = Intent()
                        // The result code is RESULT_OK even on cancel. The cancel is carried only
                        // by this bundle's message and codes.
                        val bundle = bundleOf(
                            Pair("message", "User cancelled by back press"),
                            Pair("response_code", 1010),
                            Pair("error_code", 1002),
                        )
                        // The same bundle goes under both "bundle" and "okycResponse".
                        intent.putExtra("bundle", bundle)
                        intent.putExtra("okycResponse", bundle)
                        intent.putExtra("module", ModuleType.KYC_OFFLINE.toString())
                        requireActivity().setResult(Activity.RESULT_OK, intent)
                        requireActivity().finish()
                    }
                }
            )
    }

    companion object {
        /**
         * Sends {"screen": str}, wrapped in a GatewayEvent and turned into a string, as the
         * "updateGatewayEvent" extra.
         */
        @JvmStatic
        fun broadcastScreen(fragment: OkycFragment, str: String) {
            val intent = Intent()
            val json = JSONObject()
            json.put("screen", str)
            val gatewayEvent = GatewayEvent(json)
            intent.setAction("in.torvenor.sdk.gateway.event")
            intent.putExtra(
                "updateGatewayEvent",
                gatewayEvent.toString()
            )
            // setPackage limits delivery to receivers inside the app's own package.
            intent.setPackage(fragment.requireActivity().packageName)
            fragment.requireActivity().sendBroadcast(intent)
        }
    }

}
