package com.torvenor.kyc_offline.ui

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.camera.core.imagecapture.k
import androidx.datastore.preferences.b
import androidx.fragment.app.i0
import androidx.navigation.u
import com.torvenor.kyc_offline.OfflineKycActivity
import com.torvenor.kyc_offline.R
import com.torvenor.kyc_offline.databinding.WebViewContainerBinding
import com.torvenor.kyc_offline.viewmodel.OkycViewModel
import `in`.torvenor.sdk.gateway.enums.TorvenorServiceMode
import `in`.torvenor.sdk.gateway.event.model.GatewayEvent
import `in`.torvenor.sdk.gateway.model.TorvenorConfig
import `in`.torvenor.sdk.gateway.viewmodel.TorvenorViewModel
import org.json.c

class OkycFragment @JvmOverloads constructor() :
    i0(R.layout.o_kyc_fragment) {
    /**
     * Stays null until onViewCreated, so both property callbacks check it before use.
     */
    var binding: WebViewContainerBinding? = null

    /**
     * Kind 0 resizes the top layout and kind 1 shows the current screen. Both are attached only
     * between onStart and onStop.
     */
    val loadingCallback: ViewBindingCallback = ViewBindingCallback(this, 0)
    val screenCallback: ViewBindingCallback = ViewBindingCallback(this, 1)

    val viewModel: k =
        b.q(
            this,
            OkycViewModel::class,
            ViewModelProviderLambda(
                this, 0
            ),
            ViewModelProviderLambda(
                this, 1
            ),
            DefaultViewModelLambda.INSTANCE ?: ViewModelProviderLambda(
                this, 2
            )
        )
    val offlineViewModel: OkycViewModel
        get() = viewModel.getValue() as OkycViewModel

    val torvenorViewModelLazy: k =
        b.q(
            this,
            TorvenorViewModel::class,
            ViewModelProviderLambda(
                this, 3
            ),
            ViewModelProviderLambda(
                this, 4
            ),
            ViewModelProviderLambda(
                this, 5
            )
        )
    val torvenorViewModel: TorvenorViewModel
        get() = torvenorViewModelLazy.getValue() as TorvenorViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val defaultConfig = TorvenorConfig()
        defaultConfig.serviceMode = TorvenorServiceMode.OKYC
        // A config from the activity wins, otherwise a default in OKYC mode is used. A null
        // requestId or userIdentifier becomes an empty string.
        torvenorViewModel.config =
            (requireActivity() as OfflineKycActivity).config ?: defaultConfig
        torvenorViewModel.documentId = torvenorViewModel.config?.requestId ?: ""
        torvenorViewModel.identifier = torvenorViewModel.config?.userIdentifier ?: ""

        // The view model belongs to the activity, so its state is reset on every fragment
        // creation. Values from an earlier fragment would otherwise carry over. The timer starts
        // at 60.
        offlineViewModel.isButtonEnabled.a(false)
        offlineViewModel.pendingMessage.a(null)
        offlineViewModel.shareCode.a("")
        offlineViewModel.captureText.a("")
        offlineViewModel.errorText.a("")
        offlineViewModel.isSubmitting.a(false)
        offlineViewModel.isLoading.a(false)
        offlineViewModel.isVerified.a(false)
        offlineViewModel.timerSeconds.a(60)
        offlineViewModel.resultMessage.a(getString(R.string.loading_captcha))
        requireActivity().supportFragmentManager.a0(
            "offline_ekyc_result",
            this@OkycFragment,
            OkycResultListener(this, 0)
        )
    }

    override fun onStart() {
        super.onStart()
        // Adding in onStart and removing in onStop keeps stopped fragments from launching UI work
        // through these callbacks.
        offlineViewModel.isButtonEnabled.addOnPropertyChangedCallback(loadingCallback)
        offlineViewModel.currentScreen.addOnPropertyChangedCallback(screenCallback)
    }

    override fun onStop() {
        offlineViewModel.isButtonEnabled.removeOnPropertyChangedCallback(loadingCallback)
        offlineViewModel.currentScreen.removeOnPropertyChangedCallback(screenCallback)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = WebViewContainerBinding.bind(view)
        binding?.viewModel = offlineViewModel
        binding?.let {
            if (binding?.topLayout != null) {
                val layoutParams: ViewGroup.LayoutParams? = binding!!.topLayout!!.layoutParams
                // This starts at the 20% height that kind 0 uses while isButtonEnabled.a is false,
                // matching the reset in onCreate. For example, a 2400 px screen gives 480 px.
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
            .a(
                viewLifecycleOwner,
                u(this, 7)
            )
    }

    companion object {
        @JvmStatic
        fun broadcastScreen(fragment: OkycFragment, str: String) {
            // setPackage limits delivery to receivers in this app. The screen name travels as the
            // GatewayEvent's string form under "updateGatewayEvent".
            val intent = Intent()
            val json = c()
            json.put("screen", str)
            val gatewayEvent = GatewayEvent(json)
            intent.setAction("in.torvenor.sdk.gateway.event")
            intent.putExtra(
                "updateGatewayEvent",
                gatewayEvent.toString()
            )
            intent.setPackage(fragment.requireActivity().packageName)
            fragment.requireActivity().sendBroadcast(intent)
        }
    }

}
