/*
 * Holds the UPI screen's observable state and starts the requests that update it.
 * startAwaitingResponse counts an attempt, posts a bank-waiting message to statusMessage and
 * launches pollingLoop. fetchStatus posts a loading message, then collects a UpiListFlow built
 * from repository and nachId into a UpiScreenResponseCollector. Both launch in viewModelScope, so
 * that work is cancelled when the view model is cleared. buildResponse packs the current status
 * text, nachId and a caller-given code and message into a TorvenorUpiResponse.
 */
package com.torvenor.digioupi.ui.upiscreen

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.exoplayer.rtsp.p
import com.torvenor.digioupi.callback.TorvenorUpiResponse
import com.torvenor.digioupi.data.model.AvailableUpiApp
import com.torvenor.digioupi.data.remote.ApiResponse
import com.torvenor.digioupi.data.repository.UpiListFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class UpiViewModel(
    val repository: p
) : ViewModel() {

    val responseLiveData = MutableLiveData<List<AvailableUpiApp>>()

    val mutableNavigation = MutableLiveData<AvailableUpiApp>()
    val navigation: LiveData<AvailableUpiApp> = mutableNavigation

    @JvmField val loading = ObservableBoolean(false)
    val buttonEnabled = ObservableBoolean(false)
    val primaryStatus = ObservableField<String?>("")
    val fallbackStatus = ObservableField<String?>("")
    @JvmField val errorLiveData = MutableLiveData<Boolean>()

    var pollIntervalMs = 1000L
    val maxAttempts = 3
    var nachId: String? = null
    var logoUrl: String? = null
    var apiResponse: ApiResponse? = null
    var attemptCount = 0
    var errorCount = 0
    var hasPendingRequest = false
    @JvmField val statusMessage = MutableLiveData<ApiResponse>()

    /**
     * attemptCount rises on every call, even while an earlier loop may still run. statusMessage is
     * assigned through value, which LiveData only allows on the main thread.
     */
    fun startAwaitingResponse() {
        attemptCount++
        statusMessage.value =
            ApiResponse.loading("Awaiting response from bank\nPlease do not press back or close this window.")

        viewModelScope.launch {
            pollingLoop(this@UpiViewModel)
        }
    }

    fun fetchStatus() {
        statusMessage.value = ApiResponse.loading("Loading")
        viewModelScope.launch {
            // A null nachId is passed on as the text "null", because toString is called on the
            // nullable value.
            flow { UpiListFlow(repository, nachId.toString())(this) }.collect(
                UpiScreenResponseCollector(this@UpiViewModel, 1)
            )
        }
    }

    /** The mandate's status again, as the status card's retry asks for it. */
    fun getData() = fetchStatus()

    /**
     * The status field comes from the primary or fallback text, and code, message and nachId are
     * copied as given. For example, primary "" with fallback "PENDING" gives status "PENDING",
     * while primary null leaves status null.
     */
    fun buildResponse(statusCode: Int, message: String): TorvenorUpiResponse {
        return TorvenorUpiResponse().apply {
            // Only an empty (not a null) primary status switches to the fallback one
            status = if (primaryStatus.get()?.isEmpty() == true) {
                fallbackStatus.get()
            } else {
                primaryStatus.get()
            }
            this.message = message
            this.statusCode = statusCode
            nachId = this@UpiViewModel.nachId
        }
    }

}
