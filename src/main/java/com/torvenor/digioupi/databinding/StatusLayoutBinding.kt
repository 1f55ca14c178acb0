/*
 * Shows the result of a UPI request: statusText reads Failure or Success, messageText carries the
 * view model's fallback text, and a retry button appears when the live status is an error. The
 * outcome combines the status string of the bound UpiDataResponse with the view model's
 * statusMessage LiveData, while visibility depends on statusMessage alone. Dirty bit 1 marks
 * statusMessage, 2 fallbackStatus, 8 the response data, 0x10 the view model and 0x20 a full
 * refresh. executeBindings ORs in further bits to remember which way each status test went, and
 * consults statusMessage for the outcome only when no failure status matched. The retry click
 * counts an error and reloads the data after two seconds.
 */
package com.torvenor.digioupi.databinding

import android.util.SparseIntArray
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.ObservableField
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.TextViewBindingAdapter
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.torvenor.digioupi.R
import com.torvenor.digioupi.callback.TorvenorCallback
import com.torvenor.digioupi.data.model.UpiDataResponse
import com.torvenor.digioupi.data.remote.ApiResponse
import com.torvenor.digioupi.data.remote.ApiResponses
import com.torvenor.digioupi.data.remote.ApiStatus
import com.torvenor.digioupi.events.TorvenorUPIEvents
import com.torvenor.digioupi.generated.callback.ClickCallback
import com.torvenor.digioupi.generated.callback.ClickListenerImpl
import com.torvenor.digioupi.ui.upiscreen.UpiViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * bindings holds ten slots from mapBindings. Slots 0 to 3 are the tagged views whose tags init
 * clears, and slots 4 to 9 come from sViewsWithIds, with slot 5 passed to the parent as the image
 * view.
 */
class StatusLayoutBinding private constructor(
    root: View,
    bindings: Array<Any?>
) : UpiDataBinding(
    null,
    root,
    bindings[5] as AppCompatImageView,
    bindings[0] as ConstraintLayout,
    bindings[2] as AppCompatTextView,
    bindings[3] as AppCompatTextView,
    bindings[1] as AppCompatTextView
), ClickCallback {
    @JvmField
    var mDirtyFlags: Long = -1
    @JvmField
    val mCallback1: ClickListenerImpl

    constructor(root: View) : this(root, ViewDataBinding.mapBindings(null, root, 10, null, sViewsWithIds))

    init {
        rootLayout.tag = null
        messageText.tag = null
        retryButton.tag = null
        statusText.tag = null
        setRootTag(root)
        // Assigned before invalidateAll, because the first pass attaches it under bit 0x20.
        mCallback1 = ClickListenerImpl(this)
        invalidateAll()
    }

    public override fun executeBindings() {
        var dirtyFlags = 0L
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags
            this.mDirtyFlags = 0L
        }
        val uPDP = mUpiData
        val statusType = mViewModel
        // 0x39 is 0x20|0x10|0x8|0x1, so the status string is re-read when the data, the view
        // model, the live status or a full refresh is dirty. A change to fallbackStatus (bit 2)
        // does not affect it.
        val upiDataFlags = dirtyFlags and 0x39L
        val status: String?
        val pending: Boolean
        if (upiDataFlags != 0L) {
            status = uPDP?.status
            // True only for exactly "partial"; a null response or a null status leaves it false.
            // 0x800 records a match and 0x400 a miss, and only a miss lets the next test examine
            // the string.
            pending = status?.equals("partial") ?: false
            if (upiDataFlags != 0L) {
                dirtyFlags = if (pending) dirtyFlags or 0x800L else dirtyFlags or 0x400L
            }
        } else {
            pending = false
            status = null
        }
        var statusMessage: MutableLiveData<ApiResponse>?
        var statusMessageValue: ApiResponse?
        val apiStatus: ApiStatus?
        var statusVisibility: Int
        val retryVisibility: Int
        val fGet: String?
        var isError: Int
        // 0x33 gathers the bits that affect either the visibility (0x31) or the fallback text
        // (0x32).
        if ((dirtyFlags and 0x33L) != 0L) {
            val messageFlags = dirtyFlags and 0x31L
            if (messageFlags != 0L) {
                statusMessage = statusType?.statusMessage
                updateLiveDataRegistration(0, statusMessage)
                statusMessageValue = statusMessage?.value
                apiStatus = statusMessageValue?.status
                isError = if (apiStatus == ApiStatus.ERROR) 1 else 0
                if (messageFlags != 0L) {
                    // 0xa0000 and 0x50000 each set two bits recording the error or non-error
                    // branch. No later test in this method reads those bits.
                    dirtyFlags = if (isError != 0) dirtyFlags or 0xa0000L else dirtyFlags or 0x50000L
                }
                // Example: an ERROR live status gives retryVisibility 0 and statusVisibility 8, so
                // retry and message show and statusText hides. Any other status, including a null
                // LiveData value, does the reverse.
                statusVisibility = 8
                retryVisibility = if (isError != 0) 0 else 8
                if (isError == 0) {
                    statusVisibility = 0
                }
            } else {
                statusMessage = null
                statusMessageValue = null
                statusVisibility = 0
                isError = 0
                retryVisibility = 0
                apiStatus = null
            }
            // Reads fallbackStatus when it changed, when the view model changed or on a full
            // refresh, registering the field in slot 1.
            if ((dirtyFlags and 0x32L) != 0L) {
                val fallbackStatus = statusType?.fallbackStatus
                updateRegistration(1, fallbackStatus)
                fGet = fallbackStatus?.get()
            } else {
                fGet = null
            }
        } else {
            statusMessage = null
            statusMessageValue = null
            statusVisibility = 0
            isError = 0
            retryVisibility = 0
            apiStatus = null
            fGet = null
        }
        // Each flag below also holds when a status checked before it matched
        var authFailed = if ((dirtyFlags and 0x400L) != 0L && status != null) status == "auth_failed" else false
        // Worked example: status "cancelled" misses "partial" (0x400) and "auth_failed" (0x40),
        // then matches at cancelled (0x200000). revoked and awaitingAck are then forced true,
        // 0x200 is set, and statusText shows "Failure". With status "success" every test misses,
        // 0x100 is set, and the live status decides the result.
        val authFlags = dirtyFlags and 0x39L
        if (authFlags != 0L) {
            if (pending) {
                authFailed = true
            }
            if (authFlags != 0L) {
                dirtyFlags = if (authFailed) dirtyFlags or 0x80L else dirtyFlags or 0x40L
            }
        } else {
            authFailed = false
        }
        var cancelled = if ((dirtyFlags and 0x40L) != 0L && status != null) status == "cancelled" else false
        val cancelledFlags = dirtyFlags and 0x39L
        if (cancelledFlags != 0L) {
            if (authFailed) {
                cancelled = true
            }
            if (cancelledFlags != 0L) {
                dirtyFlags = if (cancelled) dirtyFlags or 0x200000L else dirtyFlags or 0x100000L
            }
        } else {
            cancelled = false
        }
        var revoked = if ((dirtyFlags and 0x100000L) != 0L && status != null) status == "revoked" else false
        val revokedFlags = dirtyFlags and 0x39L
        if (revokedFlags != 0L) {
            if (cancelled) {
                revoked = true
            }
            if (revokedFlags != 0L) {
                dirtyFlags = if (revoked) dirtyFlags or 0x2000L else dirtyFlags or 0x1000L
            }
        } else {
            revoked = false
        }
        var awaitingAck = if ((dirtyFlags and 0x1000L) != 0L && status != null) status == "awaiting_ack" else false
        val awaitingAckFlags = dirtyFlags and 0x39L
        if (awaitingAckFlags != 0L) {
            if (revoked) {
                awaitingAck = true
            }
            if (awaitingAckFlags != 0L) {
                dirtyFlags = if (awaitingAck) dirtyFlags or 0x200L else dirtyFlags or 0x100L
            }
        } else {
            awaitingAck = false
        }
        // Reached only when no failure status matched, which includes a null response. When only
        // the data (bit 8) changed, the first block did not read statusMessage, so it is read and
        // registered in slot 0 here. If the LiveData is null, the status read earlier in apiStatus
        // is used instead.
        if ((dirtyFlags and 0x100L) != 0L) {
            if (statusType != null) {
                statusMessage = statusType.statusMessage
            }
            updateLiveDataRegistration(0, statusMessage)
            if (statusMessage != null) {
                statusMessageValue = statusMessage.value
            }
            isError = if ((if (statusMessageValue != null) statusMessageValue.status else apiStatus) == ApiStatus.ERROR) 1 else 0
            if ((dirtyFlags and 0x31L) != 0L) {
                dirtyFlags = if (isError != 0) dirtyFlags or 0xa0000L else dirtyFlags or 0x50000L
            }
        }
        // Example: a null response with an ERROR live status gives "Failure". A status of
        // "success" with a non-error live status gives "Success". 32768 and 16384 only record the
        // branch taken.
        val textFlags = dirtyFlags and 0x39L
        val resultText: String?
        if (textFlags != 0L) {
            if (awaitingAck) {
                isError = 1
            }
            if (textFlags != 0L) {
                dirtyFlags = dirtyFlags or (if (isError != 0) 32768L else 16384L)
            }
            resultText = if (isError != 0) "Failure" else "Success"
        } else {
            resultText = null
        }
        if ((dirtyFlags and 0x32L) != 0L) {
            TextViewBindingAdapter.setText(this.messageText, fGet)
        }
        // messageText takes retryVisibility, so the fallback message shows and hides together with
        // the retry button.
        if ((dirtyFlags and 0x31L) != 0L) {
            this.messageText.visibility = retryVisibility
            this.retryButton.visibility = retryVisibility
            this.statusText.visibility = statusVisibility
        }
        // The retry listener is attached only on a full refresh (0x20).
        if ((dirtyFlags and 0x20L) != 0L) {
            this.retryButton.setOnClickListener(this.mCallback1)
        }
        if ((dirtyFlags and 0x39L) != 0L) {
            TextViewBindingAdapter.setText(this.statusText, resultText)
        }
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (this.mDirtyFlags != 0.toLong()) {
                return true
            }
            return false
        }
    }

    /**
     * index is the registration slot: 0 for statusMessage and 1 for fallbackStatus. Each handler
     * reacts only to fieldId 0, the whole-object change, ORs its bit and returns true so a rebind
     * is scheduled.
     */
    public override fun onFieldChange(index: Int, `object`: Any?, fieldId: Int): Boolean {
        when (index) {
            0 -> return onChangeStatusMessage(`object` as MutableLiveData<ApiResponse>?, fieldId)
            1 -> return onChangeFallbackStatus(`object` as ObservableField<*>?, fieldId)
            else -> return false
        }
    }

    private fun onChangeStatusMessage(megaKotlinFile: MutableLiveData<ApiResponse>?, fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags = this.mDirtyFlags or 1L
            }
            return true
        }
        return false
    }

    private fun onChangeFallbackStatus(sMVal2: ObservableField<*>?, fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags = this.mDirtyFlags or 2L
            }
            return true
        }
        return false
    }

    /**
     * Replaces any pending bits with 0x20, which every mask contains. The next pass therefore
     * redoes every view and attaches the listener.
     */
    override fun invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 32
        }
        requestRebind()
    }

    override fun setVariable(variableId: Int, variableValue: Any?): Boolean {
        var variableSet = true
        // Variable 1 is accepted but not bound in this layout
        if (1 == variableId) {
            // The cast still throws for a value of another type, even though the value is dropped.
            variableValue as ApiStatus?
        } else if (3 == variableId) {
            setUpiData(variableValue as UpiDataResponse?)
        } else {
            variableSet = if (4 == variableId) {
                setViewModel(variableValue as UpiViewModel?)
                true
            } else {
                false
            }
        }
        return variableSet
    }

    /**
     * Bit 8 appears only in mask 0x39. A new response therefore reruns the status tests and the
     * result text, but not the visibility or the fallback text.
     */
    override fun setUpiData(UpiDataResponse: UpiDataResponse?) {
        this.mUpiData = UpiDataResponse
        synchronized(this) {
            this.mDirtyFlags = this.mDirtyFlags or 8L
        }
        notifyPropertyChanged(3)
        super.requestRebind()
    }

    /**
     * 0x10 is in every mask except the listener's 0x20, so a new view model refreshes all bound
     * views and re-registers both observables.
     */
    override fun setViewModel(upiViewModel: UpiViewModel?) {
        this.mViewModel = upiViewModel
        synchronized(this) {
            this.mDirtyFlags = this.mDirtyFlags or 16L
        }
        notifyPropertyChanged(4)
        super.requestRebind()
    }

    /**
     * The click is ignored unless a view model with a non-null fallbackStatus is set. Each click
     * raises errorCount, sends a Retry event with the current fallback text and sets statusMessage
     * to loading. Then it calls getData after a 2000 ms delay inside viewModelScope, so a scope
     * cancelled during the wait skips the reload.
     */
    override fun _internalCallbackOnClick(sourceId: Int, callbackArg_0: View) {
        val areAllBindingsObsolete = mViewModel
        if (areAllBindingsObsolete != null) {
            val rebind = areAllBindingsObsolete.fallbackStatus
            if (rebind != null) {
                val retryText: String? = rebind.get()
                areAllBindingsObsolete.errorCount = areAllBindingsObsolete.errorCount + 1
                TorvenorCallback.register().onEvent(TorvenorUPIEvents("Retry", retryText.toString()), callbackArg_0.getContext())
                areAllBindingsObsolete.statusMessage.value = ApiResponses.loading("Loading")
                areAllBindingsObsolete.viewModelScope.launch {
                    delay(2000)
                    areAllBindingsObsolete.getData()
                }
            }
        }
    }

    companion object {
        @JvmField
        val sViewsWithIds = SparseIntArray()

        init {
            sViewsWithIds.put(R.id.data_tv, 4)
            sViewsWithIds.put(R.id.img_success, 5)
            sViewsWithIds.put(R.id.cons_secure, 6)
            sViewsWithIds.put(R.id.img_secured_, 7)
            sViewsWithIds.put(R.id.tv_secured_, 8)
            sViewsWithIds.put(R.id.img_torvenor, 9)
        }
    }
}
