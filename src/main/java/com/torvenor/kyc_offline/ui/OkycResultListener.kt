package com.torvenor.kyc_offline.ui

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import `in`.torvenor.sdk.gateway.enums.ModuleType
import `in`.torvenor.sdk.gateway.enums.TorvenorServiceMode
import `in`.torvenor.sdk.gateway.model.TorvenorConfig

/**
 * The offline eKYC's result relay (DispatchingCallback kind 0 in the first commit): OkycFragment
 * listens with it for the "offline_ekyc_result" that the hidden UIDAI page posts, re-posts the
 * result to the host and ends the activity with it.
 */
class OkycResultListener(
    @JvmField val target: OkycFragment,
    @JvmField val kind: Int,
) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        val fragment = this.target
        val supportFragmentManager = fragment.requireActivity().supportFragmentManager
        val config: TorvenorConfig? = fragment.torvenorViewModel.config
        supportFragmentManager.setFragmentResult(
            if (config?.serviceMode == TorvenorServiceMode.OKYC) "torvenor_result" else "offline_ekyc_workflow_result",
            bundle
        )
        val intent = Intent()
        intent.putExtra("okycResponse", bundle)
        intent.putExtra("module", ModuleType.KYC_OFFLINE.toString())
        // -1 is Activity.RESULT_OK. The bundle is handed to the fragment manager first,
        // then returned in the intent, and only then is the activity finished.
        fragment.requireActivity().setResult(-1, intent)
        fragment.requireActivity().finish()
    }
}
