package com.torvenor.digioupi.ui.pennydrop

import androidx.datastore.core.w
import com.torvenor.digioupi.data.repository.ReversePennyDropListFlow

class FetchNachStatus(private val viewModel: PennyDropViewModel) {
    suspend fun fetch() {
        // A null nachId is sent as the text "null".
        w(
            ReversePennyDropListFlow(
                viewModel.repository,
                viewModel.nachId.toString(),
                null
            )
        ).collect(StatusResponseCollector(viewModel, 1))
    }
}
