/*
 * Runs ReversePennyDropListFlow for the view model's nachId and hands every emission to
 * PennyDropResponseCollector with the value 1.
 */
package com.torvenor.digioupi.ui.pennydrop

import com.torvenor.digioupi.data.repository.ReversePennyDropListFlow
import kotlinx.coroutines.flow.flow

class FetchNachStatus(private val viewModel: PennyDropViewModel) {
    suspend fun fetch() {
        flow {
            // A null nachId reaches the repository as the string "null".
            ReversePennyDropListFlow(
                viewModel.repository,
                viewModel.nachId.toString()
            )(this)
        }.collect(PennyDropResponseCollector(viewModel, 1))
    }
}
