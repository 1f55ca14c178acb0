/*
 * Suspends for three seconds, then asks the view model to fetch the status again.
 */
package com.torvenor.digioupi.ui.upiscreen

import kotlinx.coroutines.delay

class DelayLoadLambda(
    private val viewModel: UpiViewModel
) {

    suspend operator fun invoke() {
        delay(3000)
        viewModel.fetchStatus()
    }
}
