/*
 * Checks the payment status for the view model's transactionId after a growing delay, and passes
 * each result to PennyDropResponseCollector with the value 0.
 */
package com.torvenor.digioupi.ui.pennydrop

import com.torvenor.digioupi.data.repository.CheckPaymentStatusFlow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow

class PollTransactionStatus(private val viewModel: PennyDropViewModel) {
    suspend fun poll() {
        // Starting from 1000 ms, the first call waits 2000 ms and the next waits 4000 ms.
        viewModel.pollDelayMillis *= 2L // Exponential backoff
        delay(viewModel.pollDelayMillis)

        flow {
            CheckPaymentStatusFlow(
                viewModel.repository,
                viewModel.transactionId.toString()
            )(this)
        }.collect(PennyDropResponseCollector(viewModel, 0))
    }
}
