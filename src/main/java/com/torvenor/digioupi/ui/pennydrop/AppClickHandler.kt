/*
 * Opens the tapped UPI app with the payment payload, acting only while the view model's isLoading
 * flag is true and clearing it first, so repeat taps do nothing. The payload URI goes into an
 * ACTION_VIEW intent pinned to the app's package. If an activity resolves it, lastResponse becomes
 * STARTED and the sheet's resultLauncher starts it; otherwise an event, a toast and a log report
 * the app as not logged in.
 */
package com.torvenor.digioupi.ui.pennydrop

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import com.torvenor.digioupi.callback.TorvenorCallback
import com.torvenor.digioupi.data.model.AvailableUpiApp
import com.torvenor.digioupi.data.remote.ApiResponse
import com.torvenor.digioupi.data.remote.ApiStatus
import com.torvenor.digioupi.events.TorvenorUPIEvents

class AppClickHandler(val sheet: TorvenorPennyDropSheet) : Function1<Any?, Unit> {
    override fun invoke(item: Any?) {
        val upiApp = item as AvailableUpiApp
        if (sheet.viewModel.isLoading.get()) {
            sheet.viewModel.isLoading.set(false)
            val activityIntent =
                Intent(Intent.ACTION_VIEW)
            activityIntent.data = Uri.parse(upiApp.upi_payload_intent)
            activityIntent.setPackage(upiApp.package_name)
            // On the failure path isLoading stays false, so later taps are ignored until something
            // sets it true again.
            if (activityIntent.resolveActivity(sheet.requireContext().packageManager) != null) {
                sheet.viewModel.lastResponse = ApiResponse(ApiStatus.STARTED, null, null, null)
                sheet.resultLauncher.launch(activityIntent)
            } else {
                TorvenorCallback.register().onEvent(TorvenorUPIEvents(
                    upiApp.app_name.toString(),
                    "${upiApp.app_name} not logged in "),
                    sheet.requireContext())
                Toast.makeText(
                    sheet.requireActivity(),
                    "${upiApp.app_name} not logged in",
                    Toast.LENGTH_LONG
                ).show()
                Log.e("TorvenorError", "${upiApp.app_name} not logged in ")
            }
        }
    }
}
