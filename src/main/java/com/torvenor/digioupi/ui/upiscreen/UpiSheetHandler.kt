/*
 * Handles values delivered to the UPI bottom sheet, with the constructor's selector deciding how
 * each value is read. Selector 0 takes a list of apps and fills the adapter, or cancels with 1106
 * when the list is empty. Selector 1 takes an ApiResponse for the mandate: errors become retry
 * messages or a 1104 failure, and successes are bound to the layouts and then routed to one of
 * three next steps. Any other selector cancels with 1105. The partial path builds the app list
 * that UpiAppLaunchHandler later launches, and the settling path hands off to checkPaymentStatus.
 */
package com.torvenor.digioupi.ui.upiscreen

import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.torvenor.digioupi.data.model.AvailableUpiApp
import com.torvenor.digioupi.data.model.UpiDataResponse
import com.torvenor.digioupi.data.remote.ApiResponse
import com.torvenor.digioupi.data.remote.ApiResponses
import com.torvenor.digioupi.data.remote.ApiStatus
import com.torvenor.digioupi.ui.TorvenorPaymentActivity
import java.net.HttpURLConnection
import kotlinx.coroutines.launch

class UpiSheetHandler(
    private val sheet: TorvenorUPIBottomSheet,
    private val selector: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (selector) {
            0 -> {
                // The cast checks only that the value is a List, so wrong element types fail only
                // when an element is used.
                @Suppress("UNCHECKED_CAST")
                val apps = value as List<AvailableUpiApp>
                if (apps.isNotEmpty()) {
                    // The adapter gets a mutable copy, and notifyDataSetChanged redraws every row
                    // because no finer change is reported.
                    sheet.upiAdapter.upiList = apps.toMutableList()
                    sheet.upiAdapter.notifyDataSetChanged()
                } else {
                    Log.e("TorvenorError", "upi app not found")
                    (sheet.fragmentListener as TorvenorPaymentActivity?)?.onCancelled(
                        sheet.viewModel.buildResponse(
                            1106,
                            "UPI app not found"
                        )
                    )
                }
            }

            1 -> {
                val response = value as com.torvenor.digioupi.data.remote.ApiResponse
                when (response.status) {
                    ApiStatus.ERROR -> {
                        sheet.viewModel.apiResponse = ApiResponses.error(null, null)

                        // The test is strictly greater: with maxAttempts 3, failure is reported
                        // only once errorCount reaches 4. The message sent is whatever
                        // fallbackStatus last held.
                        if (sheet.viewModel.errorCount > sheet.viewModel.maxAttempts) {
                            (sheet.fragmentListener as TorvenorPaymentActivity?)?.apply {
                                onFailed(
                                    sheet.viewModel.buildResponse(
                                        1104,
                                        sheet.viewModel.fallbackStatus.get().toString()
                                    )
                                )
                            }
                        } else {
                            // Codes not listed leave fallbackStatus unchanged, so the animation
                            // update shows the previous message.
                            when (response.code) {
                                // Code 0 is treated as a lost connection, and the response message
                                // is only logged, not shown.
                                0 -> {
                                    sheet.viewModel.fallbackStatus.set("Please check your internet connection.")
                                    Log.e("TorvenorError", "onError " + response.message)
                                }

                                HttpURLConnection.HTTP_INTERNAL_ERROR, HttpURLConnection.HTTP_BAD_GATEWAY -> {
                                    sheet.viewModel.fallbackStatus.set("We are facing issue. Please retry again")
                                }

                                HttpURLConnection.HTTP_UNAVAILABLE -> {
                                    sheet.viewModel.fallbackStatus.set("Please retry in sometime.")
                                }

                                HttpURLConnection.HTTP_GATEWAY_TIMEOUT -> {
                                    sheet.viewModel.fallbackStatus.set("Time out connection taking too long. Please retry")
                                }

                                HttpURLConnection.HTTP_NOT_FOUND, HttpURLConnection.HTTP_FORBIDDEN -> {
                                    // For 404 and 403 the server's message is shown as given, and
                                    // a null message appears as the text null.
                                    sheet.viewModel.fallbackStatus.set("${response.message}")
                                }
                            }
                            sheet.updateStatusAnimation()
                        }
                    }

                    ApiStatus.LOADING -> {
                        sheet.viewModel.apiResponse = ApiResponses.loading("")
                    }

                    ApiStatus.SUCCESS -> {
                        // A success clears errorCount, so the error threshold counts only errors
                        // since the last success.
                        sheet.viewModel.errorCount = 0
                        val upiData = response.data as UpiDataResponse

                        // Both dates are rewritten in place before binding, so both layouts
                        // receive the converted values.
                        upiData.first_collection_date =
                            androidx.datastore.preferences.b.t(upiData.first_collection_date.toString())
                        upiData.final_collection_date =
                            androidx.datastore.preferences.b.t(upiData.final_collection_date.toString())
                        sheet.binding.setUpiData(upiData)
                        sheet.binding.statusBinding.setUpiData(upiData)

                        sheet.viewModel.apiResponse = ApiResponse(ApiStatus.SUCCESS, null, null, null)
                        // checkPaymentStatus reads this value after its delay.
                        sheet.viewModel.primaryStatus.set(upiData.status)

                        // There are three outcomes. An exact "partial" in any case while not
                        // loading builds the app list. Otherwise, a status containing lowercase
                        // "partial" with attemptCount below maxAttempts keeps waiting. Anything
                        // else settles. For example, "partial_pending" takes the second branch,
                        // while "PARTIAL" with loading true settles, because contains is
                        // case-sensitive.
                        if (!sheet.viewModel.loading.get()
                            && upiData.status.equals(
                                "partial",
                                ignoreCase = true
                            )
                        ) {
                            sheet.viewModel.apiResponse = ApiResponse(ApiStatus.PARTIAL, null, null, null)
                            val context = sheet.requireContext()
                            val availableApps = ArrayList<AvailableUpiApp>()
                            // Offer only installed apps that support mandates
                            for (app in upiData.available_upi_apps!!) {
                                if (androidx.datastore.preferences.b.D(context, app.package_name.toString())) {
                                    // Here !! throws if mandate_available is null for an app that
                                    // passed the check above; the same holds for
                                    // available_upi_apps in the loop.
                                    if (app.mandate_available!!) {
                                        // A fresh entry is built per app, with app_name and icon
                                        // computed from the package rather than taken from the
                                        // server entry.
                                        val upiApp = AvailableUpiApp()
                                        upiApp.app_name =
                                            androidx.datastore.preferences.b.w(context, app.package_name.toString())
                                        upiApp.package_name = app.package_name
                                        upiApp.mandate_available = app.mandate_available
                                        upiApp.handles = app.handles
                                        upiApp.revoke_available = app.revoke_available
                                        // Every entry gets the response-level payload, which
                                        // UpiAppLaunchHandler parses as the intent URI and pins to
                                        // this app's package.
                                        upiApp.upi_payload_intent = upiData.upi_payload_intent
                                        upiApp.icon = androidx.datastore.preferences.b.v(context, app.package_name)
                                        availableApps.add(upiApp)
                                    }
                                }
                            }
                            // The filtered list is published even when empty.
                            sheet.viewModel.responseLiveData.value = availableApps
                        } else if (sheet.viewModel.attemptCount < sheet.viewModel.maxAttempts &&
                            upiData.status?.contains("partial") == true
                        ) {
                            sheet.viewModel.startAwaitingResponse()
                        } else {
                            // The animation is refreshed, then checkPaymentStatus runs in the
                            // sheet's lifecycleScope, so it is cancelled along with that
                            // lifecycle.
                            sheet.updateStatusAnimation()
                            sheet.lifecycleScope.launch {
                                checkPaymentStatus(sheet)
                            }
                        }
                    }

                    else -> {}
                }
            }

            else -> {
                (sheet.fragmentListener as TorvenorPaymentActivity?)?.apply {
                    // Any selector other than 0 or 1 ignores the value and cancels with 1105.
                    onCancelled(
                        sheet.viewModel.buildResponse(
                            1105,
                            "Transaction cancelled"
                        )
                    )
                }
            }
        }
    }
}
