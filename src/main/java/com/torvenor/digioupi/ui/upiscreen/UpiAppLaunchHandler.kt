/*
 * Opens the chosen UPI app for the mandate when the user taps it in the sheet. The app's payload
 * becomes an ACTION_VIEW intent pinned to its package. If an activity resolves it, the view model
 * is marked STARTED and the sheet's result launcher opens it. Otherwise the user is told the app
 * is not logged in through a callback event, a toast and a log line.
 */
package com.torvenor.digioupi.ui.upiscreen

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import com.torvenor.digioupi.callback.TorvenorCallback
import com.torvenor.digioupi.data.model.AvailableUpiApp
import com.torvenor.digioupi.data.remote.ApiResponse
import com.torvenor.digioupi.data.remote.ApiStatus
import com.torvenor.digioupi.events.TorvenorUPIEvents

class UpiAppLaunchHandler(private val sheet: TorvenorUPIBottomSheet) : (AvailableUpiApp) -> Unit {

    override fun invoke(app: AvailableUpiApp) {
        // buttonEnabled is a one-shot gate: the first tap clears it, so further taps do nothing
        // until it is set true again.
        if (sheet.viewModel.buttonEnabled.get()) {
            sheet.viewModel.buttonEnabled.set(false)

            val upiIntent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(app.upi_payload_intent)
                setPackage(app.package_name)
            }

            // Because of setPackage, only that app can match, so null here means the package has
            // no activity for the URI.
            if (upiIntent.resolveActivity(sheet.requireContext().packageManager) != null) {
                sheet.viewModel.apiResponse = ApiResponse(ApiStatus.STARTED, null, null, null)
                sheet.resultLauncher.launch(upiIntent)
            } else {
                TorvenorCallback.register().onEvent(
                    TorvenorUPIEvents(
                        "" + app.app_name, "" + app.app_name +
                                " not logged in "
                    ), sheet.requireContext()
                )
                Toast.makeText(
                    sheet.requireActivity(),
                    app.app_name + " not logged in",
                    Toast.LENGTH_LONG
                ).show()
                Log.e(
                    "TorvenorError",
                    app.app_name + " not logged in "
                )
            }
        }
    }
}
