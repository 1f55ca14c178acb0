/*
 * Suspends for three seconds, then triggers the view model's fetchStatus reload.
 */
package com.torvenor.digioupi.ui.pennydrop

import kotlinx.coroutines.delay

class DelayedStatusFetch(private val viewModel: PennyDropViewModel) {
    suspend fun delayThenFetch() {
        delay(3_000)
        viewModel.fetchStatus()
    }
}
