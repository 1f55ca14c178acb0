/*
 * Hosts the UPI flow: onCreate installs CrashReportHandler as the process-wide uncaught exception
 * handler, reads a TorvenorConfig and intent extras into fields of j, builds MainViewModel through
 * UpiViewModelFactory, and adds a NavHostFragment on the graph picked by the service mode. A
 * crash, routed through CrashReportHandler, ends in onFailed, and a back press ends in
 * onCancelled. onFailed, onCancelled and onComplete each emit an event and a callback through
 * TorvenorCallback.register(), then call finishWithResult, which returns the outcome in an Intent
 * bundle and finishes. onStop puts the earlier exception handler back.
 */
package com.torvenor.digioupi.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.impl.utils.executor.j
import androidx.datastore.preferences.b
import androidx.lifecycle.ViewModelProvider
import androidx.media3.exoplayer.rtsp.p
import androidx.navigation.fragment.NavHostFragment
import androidx.activity.OnBackPressedCallback
import com.torvenor.digioupi.R
import com.torvenor.digioupi.callback.TorvenorCallback
import com.torvenor.digioupi.callback.TorvenorUpiResponse
import com.torvenor.digioupi.data.remote.ApiDefaults
import com.torvenor.digioupi.data.remote.ApiService
import com.torvenor.digioupi.data.remote.RetrofitClient
import com.torvenor.digioupi.events.TorvenorUPIEvents
import com.torvenor.digioupi.utils.UpiViewModelFactory
import com.torvenor.digioupi.utils.UtilityMarker
import `in`.torvenor.sdk.gateway.enums.TorvenorEnvironment
import `in`.torvenor.sdk.gateway.enums.TorvenorService
import `in`.torvenor.sdk.gateway.enums.ModuleType
import `in`.torvenor.sdk.gateway.model.TorvenorConfig

class TorvenorPaymentActivity : AppCompatActivity(), UtilityMarker {

    /**
     * Captured when the activity object is constructed, before onCreate replaces it, so this holds
     * whatever handler was installed beforehand; onStop reinstates it.
     */
    val defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()

    lateinit var viewModel: MainViewModel


    companion object {
        const val DEFAULT_HANDLER_ID = 0
    }


    override fun onCreate(savedInstanceState: Bundle?) {

        // Installed before super.onCreate so an exception in the rest of setup, including layout
        // inflation and fragment creation, is already turned into a FAILURE result.
        Thread.setDefaultUncaughtExceptionHandler(
            CrashReportHandler(
                this,
                DEFAULT_HANDLER_ID
            )
        )

        // as? yields null when the extra is missing or is not a TorvenorConfig, and every later
        // config?. access then takes its fallback.
        val config = intent.getSerializableExtra("config") as? TorvenorConfig


        val requestId = config?.requestId
        // Fallback order: the config's aarVersion, then the aar_version extra, then an empty
        // string.
        val aarVersion = config?.aarVersion ?: intent.getStringExtra("aar_version") ?: ""


        super.onCreate(savedInstanceState)

        setContentView(R.layout.torvenor_upi_activity)

        // Base URL depends on the configured environment
        j.c = if (config?.environment == TorvenorEnvironment.PRODUCTION)
            System.getProperty("torvenor.upi.url", "http://127.0.0.1:8479/")
        else System.getProperty("torvenor.upi.url", "http://127.0.0.1:8479/")

        // A clientKeys extra is used as given; only without one is b.u applied to the config's
        // client id and secret.
        j.d_2 = intent.getStringExtra("clientKeys") ?: b.u(config?.clientId ?: "", config?.clientSecret ?: "")
        j.e = aarVersion


        val apiService = ApiDefaults.defaultState
            .let { RetrofitClient.retrofit.create(ApiService::class.java) }
        val repo = p(apiService)
        val factory = UpiViewModelFactory(repo)

        // Scoped to the activity, so the same MainViewModel, and the pageIndex stored on it,
        // survive configuration changes.
        viewModel = ViewModelProvider(this, factory)[MainViewModel::class.java]

        // Any other mode, or no config, takes the builder's "navigation" extra (0 without one).
        val pageIndex = when (config?.upiServiceMode) {
            TorvenorService.MANDATE -> R.navigation.mandate_graph
            TorvenorService.PENNY_DROP -> R.navigation.penny_drop_graph
            else -> intent.getIntExtra("navigation", 0)
        }

        viewModel.pageIndex = pageIndex


        // Only on first creation: after recreation the fragment manager restores the
        // NavHostFragment itself, and adding another would stack a second one in
        // nav_host_container.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(R.id.nav_host_container, NavHostFragment.create(viewModel.pageIndex)).commit()

        val gr = TorvenorCallback.register()
        // Runs on each onCreate, so a recreated activity emits TORVENOR_INITIATED again.
        gr.onEvent(TorvenorUPIEvents("TORVENOR_INITIATED", "UPI_PAGE"), this)


        // Back presses do not pop the activity directly; they finish it through onCancelled with
        // an empty response, so the caller still receives a CANCELLED result.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = onCancelled(TorvenorUpiResponse())
        })
    }

    override fun onStop() {
        Thread.setDefaultUncaughtExceptionHandler(defaultExceptionHandler)
        super.onStop()
    }


    override fun onFailed(data: TorvenorUpiResponse) {
        // Nullable toString gives "null" when status is null; otherwise a status of "failed"
        // becomes "FAILED" as the event detail.
        val status = data.status?.uppercase()
        TorvenorCallback.register()
            .onEvent(TorvenorUPIEvents("FAILURE", status.toString()), this)
        TorvenorCallback.register().onFailure(data)
        finishWithResult("FAILURE", data)
    }

    /**
     * Cancellation also reaches the callback's onFailure, and its event detail is the response
     * message, not the status.
     */
    override fun onCancelled(data: TorvenorUpiResponse) {
        val status = data.message
        TorvenorCallback.register()
            .onEvent(TorvenorUPIEvents("CANCELLED", status), this)
        TorvenorCallback.register().onFailure(data)
        finishWithResult("CANCELLED", data)
    }

    override fun onComplete(data: TorvenorUpiResponse) {
        val status = data.status?.uppercase()
        TorvenorCallback.register()
            .onEvent(TorvenorUPIEvents("COMPLETE", status.toString()), this)
        TorvenorCallback.register().onSuccess(data)
        finishWithResult("COMPLETE", data)
    }

    /**
     * The result code is always RESULT_OK; the outcome is the upiResponseCode string inside the
     * upiResponse bundle, and message holds data.toString().
     */
    override fun finishWithResult(responseCode: String, data: TorvenorUpiResponse) {
        val bundle = Bundle().apply {
            putString("upiResponseCode", responseCode)
            putString("message", data.toString())
            putString("module", ModuleType.UPI.toString())
        }
        val returnIntent = Intent().apply {
            putExtra("upiResponse", bundle)
        }
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }
}
