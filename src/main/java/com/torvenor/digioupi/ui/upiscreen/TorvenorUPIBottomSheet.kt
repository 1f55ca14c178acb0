/*
 * Shows a bottom sheet that cannot be dismissed by the user, listing UPI apps and the mandate
 * status for one request. Its state lives in an activity-scoped UpiViewModel, so it outlives the
 * sheet's own view. onViewCreated binds the layouts to that model and seeds the request from the
 * activity intent on first show. It fetches status while the request is still INIT and routes the
 * model's LiveData streams to handlers. When a launched UPI app returns, resultLauncher marks the
 * request RETURNED and waits for the outcome, and updateStatusAnimation turns the final status
 * into a success or failure animation.
 */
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
import com.torvenor.digioupi.callback.TorvenorCallback
import com.torvenor.digioupi.events.TorvenorUPIEvents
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
     * Registered when the fragment is constructed, as the result API requires. Any return from the
     * UPI app shows the loader; a started or partial mandate is then polled for its new state.
     */
    val resultLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            viewModel.loading.set(true)
            TorvenorCallback.register().onEvent(TorvenorUPIEvents("UPI_APP", "RETURNED_BACK"), requireContext())
            // Only STARTED or PARTIAL lead to polling. Setting RETURNED first means a second
            // return does not start another wait unless the status is moved back to STARTED or
            // PARTIAL.
            if (viewModel.apiResponse?.status == ApiStatus.STARTED || viewModel.apiResponse?.status == ApiStatus.PARTIAL) {
                viewModel.apiResponse = ApiResponse(ApiStatus.RETURNED, null, null, null)
                viewModel.startAwaitingResponse()
            }
        }

    override fun getTheme(): Int = R.style.D_BottomSheetDialogTheme

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = UpiScreenBinding.bind(view)
        val activity = requireActivity()
        val repository = p(RetrofitClient.retrofit.create(ApiService::class.java))
        val factory = UpiViewModelFactory(repository)

        // Scoping to the activity rather than the fragment keeps nachId, apiResponse and the
        // pending flag across the sheet being recreated.
        viewModel = ViewModelProvider(activity, factory)[UpiViewModel::class.java]

        binding.lifecycleOwner = view.findViewTreeLifecycleOwner()
        binding.setViewModel(viewModel)
        binding.statusBinding.setViewModel(viewModel)
        binding.upiStatusBinding.setViewModel(viewModel)
        // Back press and outside taps cannot close the sheet. It closes only through dismiss().
        isCancelable = false

        // Throws ClassCastException if the host activity does not implement UtilityMarker.
        fragmentListener = activity as UtilityMarker
        // Seeds the request once per view model. On a later onViewCreated, such as after
        // recreation, the earlier nach_id, logo and response are kept and the intent is not read
        // again.
        if (!viewModel.hasPendingRequest) {
            val intent = requireActivity().intent
            viewModel.hasPendingRequest = true
            viewModel.nachId = intent.getStringExtra("nach_id")
            viewModel.logoUrl = intent.getStringExtra("logo")
            viewModel.apiResponse = ApiResponse(ApiStatus.INIT, null, null, null)
        }
        // True right after seeding, or whenever the earlier fetch has not moved the status past
        // INIT, so the status fetch is issued again in that case.
        if (viewModel.apiResponse?.status == ApiStatus.INIT) {
            viewModel.loading.set(false)
            viewModel.fetchStatus()
        }
        // Starts with no rows; upiList is a var on the adapter.
        upiAdapter =
            UpiAppsAdapter(
                emptyList<AvailableUpiApp>(),
                viewModel,
            )


        binding.recyclerView.adapter = upiAdapter

        // Observers are tied to viewLifecycleOwner, so they are removed when the sheet's view is
        // destroyed. The first three share one handler type and differ only by its second
        // argument, 0, 1 or 2.
        viewModel.responseLiveData.observe(viewLifecycleOwner, ObserverWrapper(0, UpiSheetHandler(this, 0)))
        viewModel.statusMessage.observe(viewLifecycleOwner, ObserverWrapper(0, UpiSheetHandler(this, 1)))
        viewModel.errorLiveData.observe(viewLifecycleOwner, ObserverWrapper(0, UpiSheetHandler(this, 2)))
        viewModel.navigation.observe(viewLifecycleOwner, ObserverWrapper(0, UpiAppLaunchHandler(this) as (Any?) -> Unit))
    }

    /**
     * Delegates to the companion function with this sheet.
     */
    fun updateStatusAnimation() = updateStatusAnimation(this)

    companion object {
        fun updateStatusAnimation(f: TorvenorUPIBottomSheet) {
            // Success needs both conditions. For example, status SUCCESS with primaryStatus
            // "auth_success" is uppercased to AUTH_SUCCESS and gives success_anim. A null
            // primaryStatus, or any status other than SUCCESS, gives failed_anim.
            val icon = when {
                f.viewModel.apiResponse?.status == ApiStatus.SUCCESS -> when (f.viewModel.primaryStatus.get()?.uppercase()) {
                    "REGISTER_SUCCESS" -> R.drawable.success_anim
                    "AUTH_SUCCESS"     -> R.drawable.success_anim
                    else               -> R.drawable.failed_anim
                }
                else -> R.drawable.failed_anim
            }

            f.binding.statusBinding.iconView.setImageResource(icon)
            val d = f.binding.statusBinding.iconView.drawable
            // Either drawable class is started. Any other drawable type is shown without starting
            // an animation.
            when (d) {
                is AnimatedVectorDrawableCompat -> d.start()
                is AnimatedVectorDrawable -> d.start()
            }
        }
    }
}
