/*
 * Shows penny-drop status in a non-cancelable bottom sheet backed by a PennyDropViewModel scoped
 * to the host activity, so its state outlives the sheet's view. On the first view creation the
 * ViewModel is seeded with the nach_id extra and an INIT response, and status is fetched while the
 * response stays INIT. Four LiveData are observed through ObserverWrapper with handler objects
 * given this sheet. When an activity launched through resultLauncher returns, a STARTED or SUCCESS
 * response becomes RETURNED and polling starts. The companion helpers set the success or failure
 * animation and launch PaymentResultNotifier in the sheet's lifecycleScope.
 */
package com.torvenor.digioupi.ui.pennydrop

import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.media3.exoplayer.rtsp.p
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.torvenor.digioupi.R
import com.torvenor.digioupi.data.remote.ApiDefaults
import com.torvenor.digioupi.data.remote.ApiResponse
import com.torvenor.digioupi.data.remote.ApiService
import com.torvenor.digioupi.data.remote.ApiStatus
import com.torvenor.digioupi.data.remote.RetrofitClient
import com.torvenor.digioupi.databinding.PennyDropBinding
import com.torvenor.digioupi.utils.UpiViewModelFactory
import com.torvenor.digioupi.utils.UtilityMarker
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.launch

class TorvenorPennyDropSheet :
    BottomSheetDialogFragment(R.layout.torvenor_penny_drop_layout) {

    lateinit var binding: PennyDropBinding
    lateinit var viewModel: PennyDropViewModel
    lateinit var adapter: PennyDropAdapter
    lateinit var listener: UtilityMarker
    /**
     * Registered as a property initializer, so registration happens before the fragment reaches
     * STARTED, as the Activity Result API requires; the returned result itself is not read.
     */
    val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            viewModel.isVisible.set(true)
            // Only a STARTED or SUCCESS response becomes RETURNED before the poll; others stay.
            if (viewModel.lastResponse?.status == ApiStatus.STARTED || viewModel.lastResponse?.status == ApiStatus.SUCCESS) {
                viewModel.lastResponse = ApiResponse(ApiStatus.RETURNED, null, null, null)
                viewModel.startPolling()
            }
        }

    override fun getTheme(): Int = R.style.D_BottomSheetDialogTheme

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = PennyDropBinding.bind(view)

        val activity = requireActivity()

        val service = ApiDefaults.defaultState
            .let { RetrofitClient.retrofit.create(ApiService::class.java) }
        val repo = p(service)
        val factory = UpiViewModelFactory(repo)

        // Activity scope keeps nachId, lastResponse and hasPendingStatus across dismissal and
        // recreation of the sheet.
        viewModel = ViewModelProvider(activity, factory)[PennyDropViewModel::class.java]

        // Data binding needs a lifecycle owner to update the layouts from LiveData held by the
        // ViewModel.
        binding.lifecycleOwner = view.findViewTreeLifecycleOwner()
        binding.setViewModel(viewModel)
        binding.loaderBinding.setViewModel(viewModel)
        binding.statusBinding.setViewModel(viewModel)

        // Back presses and outside taps do not dismiss the sheet; only code can close it.
        isCancelable = false

        // Throws ClassCastException when the host activity does not implement UtilityMarker.
        listener = activity as UtilityMarker

        // Seeding runs once per ViewModel; a recreated sheet keeps the existing nachId and
        // response. nachId is null when the extra is absent.
        if (!viewModel.hasPendingStatus) {
            val intent = requireActivity().intent
            viewModel.apply {

                hasPendingStatus = true
                nachId = intent.getStringExtra("nach_id")
                lastResponse = ApiResponse(ApiStatus.INIT, null, null, null)
            }
        }

        viewModel.run {
            // Only while the response is still INIT, so a recreated sheet does not fetch a second
            // time once status has moved on.
            if (lastResponse?.status == ApiStatus.INIT) {
                loadingFlag.set(false)
                fetchStatus()
            }
        }

        adapter = PennyDropAdapter(emptyList(), viewModel)
        binding.recyclerView.adapter = adapter

        // Bound to viewLifecycleOwner, so these observers are removed when the sheet's view is
        // destroyed.
        viewModel.resultEvent.observe(
            viewLifecycleOwner,
            ObserverWrapper(0, PennyDropResultHandler(this, 0))
        )

        viewModel.status.observe(
            viewLifecycleOwner,
            ObserverWrapper(0, AppClickHandler(this))
        )

        viewModel.statusMessage.observe(
            viewLifecycleOwner,
            ObserverWrapper(0, PennyDropResultHandler(this, 1))
        )

        viewModel.messageEvent.observe(
            viewLifecycleOwner,
            ObserverWrapper(0, PennyDropResultHandler(this, 2))
        )
    }


    companion object {
        @JvmStatic
        fun setResultIcon(sheet: TorvenorPennyDropSheet) {
            // Throws when statusValue is null or not a String. The check is case-sensitive:
            // "payment success" selects success_anim, while "SUCCESS" selects failed_anim.
            val resId = if ((sheet.viewModel.statusValue.get() as String).contains("success")) {
                R.drawable.success_anim
            } else R.drawable.failed_anim

            sheet.binding.statusBinding.iconView.setImageResource(resId)
            val drawable = sheet.binding.statusBinding.iconView.drawable
            // The resource may inflate as the compat or the platform AnimatedVectorDrawable, so
            // both are started; any other drawable is shown without animating.
            if (drawable is AnimatedVectorDrawableCompat) {
                drawable.start()
            } else if (drawable is AnimatedVectorDrawable) {
                drawable.start()
            }
        }

        @JvmStatic
        fun startStatusPolling(sheet: TorvenorPennyDropSheet) {
            // lifecycleScope cancels the notifier's coroutine when the sheet is destroyed.
            sheet.lifecycleScope.launch { PaymentResultNotifier(sheet).notifyResult() }
        }
    }

}
