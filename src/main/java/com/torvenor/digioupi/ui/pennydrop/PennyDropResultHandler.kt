/*
 * Turns values delivered to the penny drop sheet into sheet and view-model updates, with kind
 * fixed at construction choosing the branch. Kind 0 loads the UPI app list into the adapter, kind
 * 1 handles ApiResponse objects, and any other kind reports cancellation. A successful reply
 * either builds the filtered app list and posts it to resultEvent, or records a payment state and
 * restarts status polling. Errors put a message into defaultStatus by code and refresh the result
 * icon, until attempts exceeds maxRetries, when the listener gets failure 1104 instead.
 */
package com.torvenor.digioupi.ui.pennydrop

import android.util.Log
import com.torvenor.digioupi.data.model.AvailableUpiApp
import com.torvenor.digioupi.data.model.PaymentStatusResponse
import com.torvenor.digioupi.data.model.ReversePennyDropResponse
import com.torvenor.digioupi.data.remote.ApiResponse
import com.torvenor.digioupi.data.remote.ApiResponses
import com.torvenor.digioupi.data.remote.ApiStatus

// Observer callbacks of the penny drop sheet; kind selects which one this instance handles
class PennyDropResultHandler(val sheet: TorvenorPennyDropSheet, val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(item: Any?) {
        when (kind) {
            // list of available UPI apps
            0 -> {
                // The list must be non-null because of the !! check; an empty list leaves the
                // adapter untouched and reports code 1106 to onCancelled.
                val data = item as List<AvailableUpiApp>?
                if (data!!.isNotEmpty()) {
                    // Replaces the adapter's list with a mutable copy and redraws every row, since
                    // no per-item change is computed.
                    sheet.adapter.upiApps = data.toMutableList()
                    sheet.adapter.notifyDataSetChanged()
                } else {
                    Log.e("TorvenorError", "upi app not found")
                    sheet.listener?.onCancelled(
                        sheet.viewModel.buildResponse(1106, "UPI app not found")
                    )
                }
            }

            // API call results
            1 -> {
                val result = item as ApiResponse
                // Only SUCCESS and ERROR are acted on; any other status, such as the STARTED
                // marker set before launching an app, has no effect.
                when (result.status) {
                    ApiStatus.SUCCESS -> {
                        // A success resets this counter, so earlier errors no longer count toward
                        // the maxRetries limit checked in the ERROR branch.
                        sheet.viewModel.attempts = 0
                        when {
                            result.data is ReversePennyDropResponse -> {
                                val mResponse = result.data as ReversePennyDropResponse
                                // lastResponse gets a SUCCESS marker with no data; the reply
                                // itself is used only inside this block.
                                sheet.viewModel.lastResponse =
                                    ApiResponse(ApiStatus.SUCCESS, null, null, null)
                                val apps: MutableList<AvailableUpiApp?> = mutableListOf<AvailableUpiApp?>()
                                val mUri = sheet.requireContext()

                                // Saved before filtering, so transactionId is set even when no app
                                // passes the checks.
                                sheet.viewModel.transactionId = mResponse.transaction_ref
                                // keep only installed apps that support mandates
                                mResponse.available_upi_apps!!.forEach { upiAppsItem ->
                                    if (androidx.datastore.preferences.b.D(mUri, upiAppsItem.package_name.toString()) && upiAppsItem.mandate_available!!) {
                                        // A fresh AvailableUpiApp is built per kept entry:
                                        // app_name and icon come from b.w and b.v, the flags and
                                        // handles are copied, and every kept app shares the
                                        // reply's intent_url as its payload.
                                        val upiApp = AvailableUpiApp()
                                        upiApp.app_name = androidx.datastore.preferences.b.w(mUri, upiAppsItem.package_name.toString())
                                        upiApp.package_name = upiAppsItem.package_name
                                        upiApp.mandate_available = upiAppsItem.mandate_available
                                        upiApp.handles = upiAppsItem.handles
                                        upiApp.revoke_available = upiAppsItem.revoke_available
                                        upiApp.upi_payload_intent = mResponse.intent_url
                                        upiApp.icon = androidx.datastore.preferences.b.v(mUri, upiAppsItem.package_name)
                                        apps.add(upiApp)
                                    }
                                }
                                // Posted even when empty; the cast only narrows the element type
                                // and adds no check.
                                sheet.viewModel.resultEvent.value = apps as List<AvailableUpiApp>
                            }
                            result.data is PaymentStatusResponse -> {
                                val statusResponse = result.data as PaymentStatusResponse
                                // Stores the reported state, then refreshes the icon and restarts
                                // status polling; a data type other than these two is ignored.
                                sheet.viewModel.statusValue.set(statusResponse.state)
                                TorvenorPennyDropSheet.setResultIcon(sheet)
                                TorvenorPennyDropSheet.startStatusPolling(sheet)
                            }
                        }
                    }
                    ApiStatus.ERROR -> {
                        when {
                            // Strictly greater: with maxRetries 3, attempts 4 reports failure
                            // 1104, while attempts 3 still goes through the per-code handling. The
                            // failure text is whatever defaultStatus holds from earlier errors.
                            sheet.viewModel.attempts > sheet.viewModel.maxRetries -> {
                                sheet.listener?.onFailed(
                                    sheet.viewModel.buildResponse(1104, sheet.viewModel.defaultStatus.get().toString())
                                )
                            }
                            else -> {
                                // Codes not listed here change nothing, but still reach the icon
                                // refresh at the end.
                                when (result.code) {
                                    // region 0
                                    0 -> {
                                        // Code 0 gets a fixed connection hint; the server message
                                        // goes only to the log.
                                        sheet.viewModel.defaultStatus.set("Please check your internet connection.")
                                        sheet.viewModel.lastResponse = ApiResponses.error(null, null)
                                        Log.e("TorvenorError", "onError ${result.message}")
                                    }
                                    // endregion

                                    // region 403
                                    403 -> {
                                        // A 403 message becomes both the status text and the
                                        // state, and polling restarts while lastResponse is marked
                                        // as an error.
                                        sheet.viewModel.defaultStatus.set(result.message.toString())
                                        sheet.viewModel.lastResponse = ApiResponses.error(null, null)
                                        sheet.viewModel.statusValue.set(result.message.toString())
                                        TorvenorPennyDropSheet.startStatusPolling(sheet)
                                    }
                                    // endregion

                                    // region 404
                                    404 -> {
                                        when {
                                            // retryCount, not attempts, governs these cases: with
                                            // maxRetries 3, retryCount 2 after a RETURNED response
                                            // restarts view-model polling, and retryCount 3 falls
                                            // to the next case.
                                            sheet.viewModel.lastResponse?.status == ApiStatus.RETURNED && sheet.viewModel.retryCount < sheet.viewModel.maxRetries -> {
                                                sheet.viewModel.startPolling()
                                            }
                                            sheet.viewModel.lastResponse?.status == ApiStatus.RETURNED && sheet.viewModel.retryCount >= sheet.viewModel.maxRetries -> {
                                                // With retries used up, the state becomes UNKNOWN
                                                // and the sheet's status polling takes over.
                                                sheet.viewModel.defaultStatus.set(result.message.toString())
                                                sheet.viewModel.statusValue.set("UNKNOWN")
                                                TorvenorPennyDropSheet.startStatusPolling(sheet)
                                            }
                                            else -> {
                                                // A 404 when lastResponse is not RETURNED, or is
                                                // null, is treated as a plain error.
                                                sheet.viewModel.defaultStatus.set(result.message.toString())
                                                sheet.viewModel.lastResponse = ApiResponses.error(null, null)
                                            }
                                        }
                                    }
                                    // endregion

                                    // region 500
                                    500 -> {
                                        // A 500 shows the server's own message, while 502, 503 and
                                        // 504 below use fixed texts.
                                        sheet.viewModel.defaultStatus.set(result.message.toString())
                                        sheet.viewModel.lastResponse = ApiResponses.error(null, null)
                                    }
                                    // endregion

                                    // region 502
                                    502 -> {
                                        sheet.viewModel.defaultStatus.set("We are facing issue. Please retry again")
                                        sheet.viewModel.lastResponse = ApiResponses.error(null, null)
                                    }
                                    // endregion

                                    // region 503
                                    503 -> {
                                        sheet.viewModel.defaultStatus.set("Please retry in sometime.")
                                        sheet.viewModel.lastResponse = ApiResponses.error(null, null)
                                    }
                                    // endregion

                                    // region 504
                                    504 -> {
                                        sheet.viewModel.defaultStatus.set("Time out connection taking too long. Please retry")
                                        sheet.viewModel.lastResponse = ApiResponses.error(null, null)
                                    }
                                    // endregion
                                }
                                // Runs after every per-code case, unlisted codes included, but not
                                // when attempts has passed maxRetries.
                                TorvenorPennyDropSheet.setResultIcon(sheet)
                            }
                        }
                    }
                    else -> {}
                }
            }

            // cancellation
            else -> {
                // Any kind other than 0 and 1 ignores the value and reports code 1105; with no
                // listener set, nothing happens.
                sheet.listener?.onCancelled(
                    sheet.viewModel.buildResponse(1105, "Transaction cancelled")
                )
            }
        }
    }
}
