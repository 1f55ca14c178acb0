/*
 * Creates the three view models this factory knows, handing the one repository to UpiViewModel and
 * PennyDropViewModel. Any other class throws IllegalArgumentException.
 */
package com.torvenor.digioupi.utils

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.media3.exoplayer.rtsp.p
import com.torvenor.digioupi.ui.MainViewModel
import com.torvenor.digioupi.ui.pennydrop.PennyDropViewModel
import com.torvenor.digioupi.ui.upiscreen.UpiViewModel

class UpiViewModelFactory(private val torvenorUpiRepository: p) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val viewModel = when {
            modelClass.isAssignableFrom(UpiViewModel::class.java) ->
                UpiViewModel(torvenorUpiRepository)

            modelClass.isAssignableFrom(MainViewModel::class.java) ->
                MainViewModel()

            modelClass.isAssignableFrom(PennyDropViewModel::class.java) ->
                PennyDropViewModel(torvenorUpiRepository)

            else ->
                throw IllegalArgumentException("ViewModel Not Found")
        }

        // The unchecked cast holds because each branch only matches when the requested class is a
        // supertype of the instance built. Asking for ViewModel::class.java itself matches the
        // first branch and yields a UpiViewModel.
        return viewModel as T
    }
}
