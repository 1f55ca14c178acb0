/*
 * Waits three seconds, then reads the mandate's primary status from the sheet's view model and
 * ends the payment activity with a matching response. Success states give 1103 via onComplete,
 * partial gives 1108 via finishWithResult, and anything else gives 1104 via onFailed.
 */
package com.torvenor.digioupi.ui.upiscreen

import com.torvenor.digioupi.callback.TorvenorCallback
import com.torvenor.digioupi.events.TorvenorUPIEvents
import com.torvenor.digioupi.ui.TorvenorPaymentActivity
import kotlinx.coroutines.delay

/**
 * The status is read only after the delay, so it is the value the view model holds three seconds
 * after launch, not at call time.
 */
suspend fun checkPaymentStatus(sheet: TorvenorUPIBottomSheet) {
    delay(3000)
    val status = sheet.viewModel.primaryStatus.get()
    when {
        // Matching ignores case, and a null status matches neither test, so it falls to the
        // failure branch with the message "Mandate null".
        status.equals("auth_success", ignoreCase = true) ||
                status.equals("register_success", ignoreCase = true) -> {
            (sheet.fragmentListener as TorvenorPaymentActivity?)?.apply {
                onComplete(
                    sheet.viewModel.buildResponse(
                        1103,
                        "Mandate ${status?.uppercase()}"
                    )
                )
            }
        }

        status.equals("partial", ignoreCase = true) -> {
            (sheet.fragmentListener as TorvenorPaymentActivity?)?.apply {
                val result = sheet.viewModel.buildResponse(
                    1108,
                    "Mandate created $status"
                )
                // The PARTIAL event and onPartial reach the registered callback before the
                // activity finishes.
                TorvenorCallback.register()
                    .onEvent(TorvenorUPIEvents("PARTIAL", result.status?.uppercase().toString()), this)
                TorvenorCallback.register().onPartial(result)

                finishWithResult("PARTIAL", result)
            }
        }

        else -> {
            (sheet.fragmentListener as TorvenorPaymentActivity?)?.apply {
                onFailed(
                    sheet.viewModel.buildResponse(
                        1104,
                        "Mandate $status"
                    )
                )
            }
        }
    }
}
