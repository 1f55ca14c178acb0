/*
 * Doubles the poll interval before each wait, so a 1000 ms start waits 2000, then 4000, then
 * refetches the mandate into a response collector.
 */
package com.torvenor.digioupi.ui.upiscreen

import com.torvenor.digioupi.data.repository.UpiListFlow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow

suspend fun pollingLoop(viewModel: UpiViewModel) {
    viewModel.pollIntervalMs *= 2
    delay(viewModel.pollIntervalMs)
    flow { UpiListFlow(viewModel.repository, viewModel.nachId.toString())(this) }
        .collect(UpiScreenResponseCollector(viewModel, 0))
}
