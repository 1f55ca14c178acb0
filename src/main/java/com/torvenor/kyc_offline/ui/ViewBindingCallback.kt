/*
 * Reacts to changes in the offline view model for OkycFragment. Kind 0 recomputes the header
 * height from isButtonEnabled. Kind 1 replaces the nested navigation destination to match
 * currentScreen and broadcasts the new screen name. Both kinds post their work to the fragment's
 * lifecycle scope on the main thread. They re-check the binding when the work runs, because the
 * view may be gone by then.
 */
package com.torvenor.kyc_offline.ui

import android.content.res.Resources
import android.widget.RelativeLayout
import androidx.databinding.Observable
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.coroutineScope
import androidx.navigation.Navigation
import com.torvenor.kyc_offline.R
import com.torvenor.kyc_offline.databinding.WebViewContainerBinding
import `in`.torvenor.sdk.kyc.offline.OkycScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Property change callback: kind 0 resizes the top layout of the OKYC fragment, kind 1 navigates
 * to the current OKYC screen.
 */
class ViewBindingCallback : Observable.OnPropertyChangedCallback {
    /**
     * kind picks the branch in onPropertyChanged. target is the OkycFragment.
     */
    val kind: Int
    val target: Any

    /**
     * The host is stored as Any and cast back to OkycFragment in every branch.
     */
    constructor(host: OkycFragment, kind: Int) : super() {
        this.kind = kind
        target = host
    }

    override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
        when (kind) {
            0 -> {
                val fragment = target as OkycFragment
                // The scope follows the fragment's lifecycle, not the view's. The null checks on
                // binding inside the coroutine guard against a view that was destroyed in between.
                val uiScope = fragment.lifecycle.coroutineScope
                uiScope.launch(Dispatchers.Main) {
                    val webViewContainerBinding: WebViewContainerBinding? = fragment.binding
                    if (webViewContainerBinding != null
                        && webViewContainerBinding.topLayout != null
                    ) {
                        val layoutParams = fragment.binding!!
                            .topLayout!!
                            .layoutParams
                        // The button state is read when the coroutine runs, not at notification
                        // time. On a 2400 px display, enabled gives 360 px and disabled gives 480
                        // px. The width is kept from the old params.
                        val height = (Resources.getSystem().displayMetrics.heightPixels
                                * (if (fragment.offlineViewModel.isButtonEnabled.get()) 0.15 else 0.20)).toInt()
                        fragment.binding!!.topLayout!!.layoutParams = RelativeLayout.LayoutParams(
                            layoutParams!!.width,
                            height
                        )
                    }
                }
            }

            // Any kind other than 0 or 1 does nothing.
            1 -> {
                val fragment = target as OkycFragment
                val uiScope = fragment.lifecycle.coroutineScope
                uiScope.launch(Dispatchers.Main) {
                    val fragmentContainerBinding: WebViewContainerBinding? = fragment.binding
                    if (fragmentContainerBinding != null) {
                        val webFragment: FragmentContainerView? =
                            fragmentContainerBinding.webViewContainer
                        if (webFragment != null) {
                            // The current destination is popped first, so each screen change
                            // replaces the top entry instead of stacking screens on the back
                            // stack.
                            Navigation.findNavController(webFragment).popBackStack()
                        }
                    }
                    // Each branch broadcasts before it navigates. If the container view is
                    // missing, the broadcast still goes out but no navigation happens.
                    when (fragment.offlineViewModel.currentScreen.get()) {
                        OkycScreen.OTP -> {
                            OkycFragment.broadcastScreen(fragment, "Okyc Otp Screen")
                            val webFragment: FragmentContainerView? =
                                fragment.binding?.webViewContainer
                            if (webFragment != null) {
                                Navigation.findNavController(webFragment).navigate(R.id.action_otp_screen, null)
                            }
                        }

                        OkycScreen.SHARE_CODE -> {
                            OkycFragment.broadcastScreen(fragment, "Okyc Share code Screen")
                            val webFragment: FragmentContainerView? =
                                fragment.binding?.webViewContainer
                            if (webFragment != null) {
                                Navigation.findNavController(webFragment).navigate(R.id.action_share_code_screen, null)
                            }
                            // Only the share code screen moves focus, onto okycContainer after
                            // navigating.
                            fragment.binding?.okycContainer?.requestFocus()
                        }

                        else -> {
                            // Every other value, null included, falls through to the Aadhaar
                            // screen.
                            OkycFragment.broadcastScreen(fragment, "Okyc Aadhar Screen")
                            val webFragment: FragmentContainerView? =
                                fragment.binding?.webViewContainer
                            if (webFragment != null) {
                                Navigation.findNavController(webFragment).navigate(R.id.action_aadhaar_screen, null)
                            }
                        }
                    }
                }
            }
        }
    }
}
