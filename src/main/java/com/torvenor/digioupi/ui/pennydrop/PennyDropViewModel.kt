/*
 * Holds the penny-drop screen's state as LiveData and data-binding observables, and starts the two
 * status checks. startPolling and fetchStatus each post a loading ApiResponse, then launch a
 * helper that reads repository, ids and pollDelayMillis back from this model and collects a
 * repository flow into PennyDropResponseCollector. Set transactionId before polling and nachId
 * before fetching, because a null id is sent as the string "null".
 */
package com.torvenor.digioupi.ui.pennydrop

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
import kotlinx.coroutines.launch

class PennyDropViewModel(
    val repository: p
) : ViewModel() {

    var retryCount: Int = 0
    var attempts: Int = 0
    var hasPendingStatus: Boolean = false

    private val _statusMessage = MutableLiveData<ApiResponse>()
    /**
     * This is the same object as _statusMessage, so code outside this class can also post to it.
     */
    @JvmField val statusMessage = _statusMessage
    val mutableStatus = MutableLiveData<AvailableUpiApp>()
    val resultEvent = MutableLiveData<List<AvailableUpiApp>>()

    /**
     * Read-only view of mutableStatus.
     */
    val status: LiveData<AvailableUpiApp> = mutableStatus
    val defaultStatus = ObservableField("")

    @JvmField val messageEvent = MutableLiveData<Boolean>()
    val statusValue = ObservableField("")

    var nachId: String? = null
    var transactionId: String? = null
    val isLoading = ObservableBoolean(false)
    @JvmField val isVisible = ObservableBoolean(false)

    /** The "returned from the UPI app" flag under the names that the sheet and the status card use. */
    val loadingFlag: ObservableBoolean get() = isVisible
    val shouldReturn: ObservableBoolean get() = isVisible

    val maxRetries = 3
    var lastResponse: ApiResponse? = null

    /**
     * PollTransactionStatus doubles this before each wait, so the first poll waits 2000 ms and the
     * second waits 4000 ms.
     */
    var pollDelayMillis = 1_000L

    fun startPolling() {
        // Counts every startPolling call, including those made through returnResult.
        attempts++
        _statusMessage.value =
            ApiResponse.loading("Awaiting response from bank\nPlease do not press back or close this window.")

        // Launched in viewModelScope, so the poll is cancelled when this model is cleared.
        viewModelScope.launch {
            PollTransactionStatus(this@PennyDropViewModel).poll()
        }
    }

    fun fetchStatus() {
        _statusMessage.value = ApiResponse.loading("Loading")

        viewModelScope.launch {
            FetchNachStatus(this@PennyDropViewModel).fetch()
        }
    }

    /** The status card's retry: polls again after a return, else loads the penny drop again. */
    fun returnResult() = startPolling()

    fun getData() = fetchStatus()

    /**
     * Status is statusValue unless that is empty, in which case it is defaultStatus. Message
     * becomes defaultStatus when statusValue is "UNKNOWN" in any case, so "unknown" with
     * "Transaction unknown" returns defaultStatus as the message.
     */
    fun buildResponse(statusCode: Int, message: String): TorvenorUpiResponse =
        TorvenorUpiResponse().apply {
            status = if (statusValue.get()?.isEmpty() == true) defaultStatus.get() else statusValue.get()
            this.message = if (statusValue.get()?.isEmpty() != true && statusValue.get().equals("UNKNOWN", ignoreCase = true)) defaultStatus.get() else message
            this.statusCode = statusCode
            this.nachId = this@PennyDropViewModel.nachId
        }
}
