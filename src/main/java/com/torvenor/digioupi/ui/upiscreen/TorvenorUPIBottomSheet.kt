package com.torvenor.digioupi.ui.upiscreen

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.net.toUri
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.media3.exoplayer.rtsp.p
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.torvenor.digioupi.R
import com.torvenor.digioupi.data.model.AvailableUpiApp
import com.torvenor.digioupi.data.remote.ApiResponse
import com.torvenor.digioupi.data.remote.ApiService
import com.torvenor.digioupi.data.remote.ApiStatus
import com.torvenor.digioupi.data.remote.RetrofitClient
import com.torvenor.digioupi.databinding.UpiScreenBinding
import com.torvenor.digioupi.ui.pennydrop.ObserverWrapper
import com.torvenor.digioupi.utils.UtilityMarker
import com.torvenor.digioupi.utils.UpiViewModelFactory
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class TorvenorUPIBottomSheet : BottomSheetDialogFragment(R.layout.torvenor_upi_layout) {
    lateinit var fragmentListener: UtilityMarker
    lateinit var binding: UpiScreenBinding
    lateinit var viewModel: UpiViewModel
    lateinit var upiAdapter: UpiAppsAdapter
    /**
     * Registered when the fragment is constructed, as the result API requires. Only RESULT_OK asks
     * for transaction details; a cancelled or other result leaves the state unchanged.
     */
    val resultLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                viewModel.transactionDetails();
            }
        }

    override fun getTheme(): Int = R.style.D_BottomSheetDialogTheme

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = UpiScreenBinding.bind(view)
        val activity = requireActivity()
        val repository = p(RetrofitClient.retrofit.create(ApiService::class.java))
        val factory = UpiViewModelFactory(repository)

        // Scoped to the activity, so state outlives a recreated sheet. This is why the setup below
        // is guarded by hasPendingRequest.
        viewModel = ViewModelProvider(activity, factory)[UpiViewModel::class.java]

        binding.lifecycleOwner = view.findViewTreeLifecycleOwner()
        binding.viewModel = viewModel
        binding.statusBinding.viewModel = viewModel
        binding.upiStatusBinding.viewModel = viewModel
        // Back press and outside taps cannot close the sheet. It closes only through dismiss()
        // below.
        isCancelable = false

        // Throws ClassCastException if the host activity does not implement UtilityMarker.
        fragmentListener = getActivity() as UtilityMarker
        // The extras are read and the response reset to INIT only once per ViewModel. A recreated
        // sheet keeps the request already in progress.
        if (!viewModel.hasPendingRequest) {
            val intent = requireActivity().intent
            viewModel.hasPendingRequest = true
            viewModel.nachId = intent.getStringExtra("nach_id")
            viewModel.logoUrl = intent.getStringExtra("logo")
            viewModel.apiResponse = ApiResponse(ApiStatus.INIT, null, null, null)
        }
        // Status is fetched only while still in INIT, so a recreated sheet with a later status
        // does not fetch again.
        if (viewModel.apiResponse?.status == ApiStatus.INIT) {
            viewModel.loading.set(false)
            viewModel.fetchStatus()
        }
        upiAdapter =
            UpiAppsAdapter(
                emptyList<AvailableUpiApp>(),
                viewModel,
            )


        binding.recyclerView.adapter = upiAdapter

        viewModel.responseLiveData.observe(
            viewLifecycleOwner,
            ObserverWrapper { response ->
                updateStatusAnimation(this)

                when (viewModel.apiResponse!!.status) {
                    ApiStatus.SUCCESS -> {

                        // Failed and pending states ask for the status again. Success states only
                        // refresh the title and CTA.
                        when (viewModel.primaryStatus.get()) {
                            "REGISTER_SUCCESS" -> {
                                viewModel.changeNavStatus()
                                viewModel.updateTitleAndCTA()
                            }

                            "REGISTER_FAILED", "REGISTER_PENDING" -> {
                                viewModel.changeNavStatus()
                                viewModel.fetchStatus()
                            }

                            "AUTH_SUCCESS" -> {
                                viewModel.changeNavStatus()
                                viewModel.updateTitleAndCTA()
                            }

                            "AUTH_FAILED", "AUTH_PENDING" -> {
                                viewModel.diffAuthStatus = true;
                                viewModel.changeNavStatus()
                                viewModel.getUpiApps()
                                viewModel.fetchStatus()
                            }
                        }
                        // Reports success to the host with the response data, or "" when it is
                        // null, then closes. The return skips any further handling of this
                        // response.
                        if (viewModel.secondaryStatus.value == ApiStatus.SKIP_PENNY_DROP.value) {
                            fragmentListener.registrationSuccess(
                                viewModel.apiResponse?.data ?: "",
                                true,
                            )
                            dismiss()
                            return@ObserverWrapper
                        }

                    }

                    ApiStatus.FAILURE -> {
                        viewModel.navStatusAvailable.value = true
                        viewModel.resetUpi()
                        viewModel.title.set(
                            viewModel.errorLiveData.value ?: requireActivity().resources.getString(R.string.something_went_wrong)
                        )
                        viewModel.ctaTitle.set("")
                    }

                    else -> {}
                }
            })

        viewModel.navigation.observe(
            viewLifecycleOwner,
            ObserverWrapper {
                val packageName = it.packageName
                val deepLink = it.deepLink
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    // Pins the deep link to the chosen app. If that app is missing,
                    // ActivityNotFoundException leads to the unpinned chooser fallback.
                    setPackage(packageName)
                    data = deepLink.toUri()
                }
                try {
                    resultLauncher.launch(intent)
                } catch (e: ActivityNotFoundException) {
                    // Fallback to a generic UPI intent via chooser
                    val fallback = Intent(Intent.ACTION_VIEW, deepLink.toUri() )
                    try {
                        resultLauncher.launch(Intent.createChooser(fallback, requireActivity().resources.getString(R.string.choose_payment_app)))
                    } catch (ex: Exception) {
                        // Errors are posted to errorLiveData, whose observer below updates the
                        // title and CTA.
                        viewModel.errorLiveData.postValue(requireActivity().resources.getString(R.string.no_app_found))
                    }
                } catch (e: Exception) {
                    viewModel.errorLiveData.postValue(requireActivity().resources.getString(R.string.something_went_wrong))
                }
            }
        )
        viewModel.statusMessage.observe(
            viewLifecycleOwner,
            ObserverWrapper {
                viewModel.changeNavStatus()
                viewModel.fetchStatus()
            }
        )
        viewModel.errorLiveData.observe(
            viewLifecycleOwner,
            ObserverWrapper {
                viewModel.changeNavStatus()
                viewModel.updateTitleAndCTA()
            }
        )
    }

    companion object {
        /**
         * Success animation only for SUCCESS with REGISTER_SUCCESS or AUTH_SUCCESS. Any other
         * status or state shows the failed animation.
         */
        private fun updateStatusAnimation(f: TorvenorUPIBottomSheet) {
            val icon = when {
                f.viewModel.apiResponse?.status == ApiStatus.SUCCESS -> when (f.viewModel.primaryStatus.get()) {
                    "REGISTER_SUCCESS" -> R.drawable.success_anim
                    "AUTH_SUCCESS"     -> R.drawable.success_anim
                    else               -> R.drawable.failed_anim
                }
                else -> R.drawable.failed_anim
            }

            f.binding.statusBinding.iconView.setImageResource(icon)
            val d = f.binding.statusBinding.iconView.drawable
            // The resource may inflate as either the compat or the platform animated drawable, so
            // both are started. Other drawable types stay static.
            when (d) {
                is AnimatedVectorDrawableCompat -> d.start()
                is AnimatedVectorDrawable -> d.start()
            }
        }
    }
}
