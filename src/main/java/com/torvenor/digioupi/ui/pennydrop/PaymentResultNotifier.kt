/*
 * After a three-second pause, reports the sheet's final status to its listener: a case-insensitive
 * "success" calls onComplete with code 1103, and anything else calls onFailed with 1104.
 */
package com.torvenor.digioupi.ui.pennydrop

import kotlinx.coroutines.delay

class PaymentResultNotifier(private val sheet: TorvenorPennyDropSheet) {
    suspend fun notifyResult() {
        delay(3_000)

        val vm = sheet.viewModel
        if (vm.statusValue.get()?.equals("success", ignoreCase = true) == true) {
            sheet.listener?.onComplete(vm.buildResponse(1103, "Transaction ${vm.statusValue.get()?.lowercase()}"))
        } else {
            sheet.listener?.onFailed(vm.buildResponse(1104, "Transaction ${vm.statusValue.get()?.lowercase()}"))
        }
    }
}
