package com.torvenor.kyc_offline.ui

import android.content.res.Resources
import android.widget.RelativeLayout
import androidx.databinding.e0
import androidx.databinding.f0
import androidx.databinding.m
import androidx.databinding.n
import androidx.databinding.u
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.z
import com.torvenor.kyc_offline.R
import com.torvenor.kyc_offline.databinding.WebViewContainerBinding
import com.google.firestore.v1.x0
import java.lang.ref.ReferenceQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Property change callback: kind 0 resizes the top layout of the OKYC fragment, kind 1 navigates
 * to the current OKYC screen, kind 2 forwards changes of a bound observable to its binding.
 */
class ViewBindingCallback : m, u {
    /**
     * kind picks the branch in onPropertyChanged. target is the OkycFragment for kinds 0 and 1,
     * and the f0 holder for kind 2.
     */
    val kind: Int
    val target: Any

    constructor(host: OkycFragment, kind: Int) : super() {
        this.kind = kind
        target = host
    }

    /**
     * This constructor always gives kind 2, wrapping the binding, field id, this callback and the
     * queue in one f0.
     */
    constructor(binding: e0, fieldId: Int, queue: ReferenceQueue<e0>) : super() {
        kind = 2
        target = f0(binding, fieldId, this, queue)
    }

    override fun f(owner: z?) {}

    override fun k(observer: Any?) {
        (observer as n).addOnPropertyChangedCallback(this)
    }

    override fun i(observer: Any?) {
        (observer as n).removeOnPropertyChangedCallback(this)
    }

    override fun onPropertyChanged(sender: n?, propertyId: Int) {
        when (kind) {
            // The top layout is 15% of the screen height when isButtonEnabled.a is true, otherwise
            // 20%. For example, a 2400 px screen gives 360 px or 480 px.
            0 -> {
                val fragment = target as OkycFragment
                val uiScope = fragment.lifecycle.coroutineScope
                // The work runs on Main in the fragment's lifecycle scope because it touches
                // views. The binding can be null by then, so it is checked first.
                uiScope.launch(Dispatchers.Main) {
                    val webViewContainerBinding: WebViewContainerBinding? = fragment.binding
                    if (webViewContainerBinding != null
                        && webViewContainerBinding.topLayout != null
                    ) {
                        val layoutParams = fragment.binding!!
                            .topLayout!!
                            .layoutParams
                        val height = (Resources.getSystem().displayMetrics.heightPixels
                                * (if (fragment.offlineViewModel.isButtonEnabled.a) 0.15 else 0.20)).toInt()
                        // New RelativeLayout params keep only the old width. Any rules or margins
                        // set on the previous params are lost.
                        fragment.binding!!.topLayout!!.layoutParams = RelativeLayout.LayoutParams(
                            layoutParams!!.width,
                            height
                        )
                    }
                }
            }

            1 -> {
                val fragment = target as OkycFragment
                val uiScope = fragment.lifecycle.coroutineScope
                uiScope.launch(Dispatchers.Main) {
                    val fragmentContainerBinding: WebViewContainerBinding? = fragment.binding
                    if (fragmentContainerBinding != null) {
                        val webFragment: FragmentContainerView? =
                            fragmentContainerBinding.webViewContainer
                        if (webFragment != null) {
                            x0.f(webFragment).m()
                        }
                    }
                    // A null or unlisted screen falls through to the Aadhaar branch.
                    when (fragment.offlineViewModel.currentScreen.a as OkycScreen?) {
                        OkycScreen.OTP -> {
                            OkycFragment.broadcastScreen(fragment, "Okyc Otp Screen")
                            val webFragment: FragmentContainerView? =
                                fragment.binding?.webViewContainer
                            if (webFragment != null) {
                                x0.f(webFragment).k(R.id.action_otp_screen, null)
                            }
                        }

                        OkycScreen.SHARE_CODE -> {
                            OkycFragment.broadcastScreen(fragment, "Okyc Share code Screen")
                            val webFragment: FragmentContainerView? =
                                fragment.binding?.webViewContainer
                            if (webFragment != null) {
                                x0.f(webFragment).k(R.id.action_share_code_screen, null)
                            }
                            fragment.binding?.okycContainer?.requestFocus()
                        }

                        else -> {
                            OkycFragment.broadcastScreen(fragment, "Okyc Aadhar Screen")
                            val webFragment: FragmentContainerView? =
                                fragment.binding?.webViewContainer
                            if (webFragment != null) {
                                x0.f(webFragment).k(R.id.action_aadhaar_screen, null)
                            }
                        }
                    }
                }
            }

            else -> {
                val arm = target as f0
                val binding: e0? = arm.get() as e0?
                if (binding == null) {
                    arm.a()
                }
                // Only changes from the observable held in arm.c reach the binding. Changes from
                // any other sender are ignored.
                if (binding != null && arm.c === sender) {
                    binding.handleFieldChange(arm.b, sender, propertyId)
                }
            }
        }
    }
}
