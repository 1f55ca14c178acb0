/*
 * Shows the outcome of a penny-drop check: a Success/Failure label, a message holding the view
 * model's default status text, and a retry button. Their visibility is driven by the view model's
 * live status message and its last response. executeBindings reads three observables from the view
 * model: statusMessage as LiveData, and statusValue and defaultStatus as observable fields. Each
 * is registered in its own slot, so a change calls onFieldChange and sets that slot's dirty bit.
 * Bits 1, 2 and 4 mark those observables, 0x20 the view model and 0x40 a full refresh, while
 * higher bits are set only inside executeBindings to record which branch each test took. The retry
 * click either ends the flow through returnResult or reloads the data after two seconds.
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
import com.torvenor.digioupi.data.model.ReversePennyDropResponse
import com.torvenor.digioupi.data.remote.ApiResponse
import com.torvenor.digioupi.data.remote.ApiResponses
import com.torvenor.digioupi.data.remote.ApiStatus
import com.torvenor.digioupi.events.TorvenorUPIEvents
import com.torvenor.digioupi.generated.callback.ClickCallback
import com.torvenor.digioupi.generated.callback.ClickListenerImpl
import com.torvenor.digioupi.ui.pennydrop.PennyDropViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * bindings holds ten slots from mapBindings. Slots 0 to 3 are the tagged views whose tags init
 * clears, and slots 4 to 9 come from sViewsWithIds, with slot 5 handed to the parent as the image
 * view.
 */
class PennyDropStatusBinding2 private constructor(
    root: View,
    bindings: Array<Any?>
) : PennyDropStatusBinding(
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
    val mCallback2: ClickListenerImpl

    constructor(root: View) : this(root, ViewDataBinding.mapBindings(null, root, 10, null, sViewsWithIds))

    init {
        rootLayout.tag = null
        messageText.tag = null
        retryButton.tag = null
        statusText.tag = null
        setRootTag(root)
        // Assigned before invalidateAll, because the first pass attaches it to the retry button
        // under bit 0x40.
        mCallback2 = ClickListenerImpl(this)
        invalidateAll()
    }

    /**
     * The click is ignored unless both a view model and a non-null defaultStatus field exist. Each
     * click raises retryCount and sends a Retry event carrying the current default text. When
     * shouldReturn is set, the last response becomes RETURNED and returnResult runs at once.
     * Otherwise the status message is set to loading first, and getData runs after a 2000 ms delay
     * inside viewModelScope, so it does not run if that scope is cancelled during the wait.
     */
    override fun _internalCallbackOnClick(sourceId: Int, callbackArg_0: View) {
        val pennyDropStatus = mViewModel
        if (pennyDropStatus != null) {
            val defaultStatus = pennyDropStatus.defaultStatus
            if (defaultStatus != null) {
                val retryText: String? = defaultStatus.get()
                pennyDropStatus.retryCount = pennyDropStatus.retryCount + 1
                val callback = TorvenorCallback.register()
                callback.onEvent(TorvenorUPIEvents("Retry", retryText.toString()), callbackArg_0.getContext())
                if (pennyDropStatus.shouldReturn.get()) {
                    pennyDropStatus.lastResponse = ApiResponse(ApiStatus.RETURNED, null, null, null)
                    pennyDropStatus.returnResult()
                } else {
                    pennyDropStatus.statusMessage.value = ApiResponses.loading("Loading")
                    pennyDropStatus.viewModelScope.launch {
                        delay(2000)
                        pennyDropStatus.getData()
                    }
                }
            }
        }
    }

    /**
     * 0x20 is part of every mask in executeBindings except the listener's 0x40, so a new view
     * model re-reads and re-registers all three observables.
     */
    override fun setViewModel(pennyDropStatus: PennyDropViewModel?) {
        this.mViewModel = pennyDropStatus
        synchronized(this) {
            this.mDirtyFlags = this.mDirtyFlags or 0x20L
        }
        notifyPropertyChanged(4)
        super.requestRebind()
    }

    public override fun executeBindings() {
        var dirtyFlags = 0L
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags
            this.mDirtyFlags = 0L
        }
        val pennyDropStatus = mViewModel
        var resultText: String? = null
        val statusMessageIsError: Int
        var messageVisibility: Int
        val retryVisibility: Int
        val statusVisibility: Int
        val defaultStatusGet: String?
        if ((dirtyFlags and 0x67L) != 0L) {
            // 0x63 leaves out bit 4, because defaultStatus does not affect the error state.
            // Reading statusMessage here also registers that LiveData in slot 0, replacing
            // whatever was observed there before.
            val messageFlags = dirtyFlags and 0x63L
            if (messageFlags != 0L) {
                val statusMessage = pennyDropStatus?.statusMessage
                updateLiveDataRegistration(0, statusMessage)
                val statusMessageValue = statusMessage?.value
                statusMessageIsError = if (statusMessageValue?.status == ApiStatus.ERROR) 1 else 0
                if (messageFlags != 0L) {
                    // 0x400 records an ERROR status and 0x200 a non-error one. Only 0x200 leads to
                    // reading statusValue below.
                    dirtyFlags = if (statusMessageIsError != 0) dirtyFlags or 0x400L else dirtyFlags or 0x200L
                }
            } else {
                statusMessageIsError = 0
            }
            // Example: statusMessage ERROR with lastResponse ERROR gives showRetry 1 and
            // showMessage 1, so retry and message show and statusText hides. statusMessage ERROR
            // with lastResponse RETURNED gives both 0, hiding retry and message while keeping
            // statusText. A null view model makes lastStatus null, which counts as not returned
            // and not an error.
            val responseFlags = dirtyFlags and 0x61L
            if (responseFlags != 0L) {
                val lastStatus = pennyDropStatus?.lastResponse?.status
                val notReturned = if (lastStatus != ApiStatus.RETURNED) 1 else 0
                val lastIsError = if (lastStatus == ApiStatus.ERROR) 1 else 0
                val showRetry = statusMessageIsError and notReturned
                val showMessage = lastIsError and statusMessageIsError
                if (responseFlags != 0L) {
                    dirtyFlags = dirtyFlags or (if (showRetry != 0) 4096L else 2048L)
                }
                if ((dirtyFlags and 0x61L) != 0L) {
                    dirtyFlags = dirtyFlags or (if (showMessage != 0) 65792L else 32896L)
                }
                messageVisibility = 8
                retryVisibility = if (showRetry != 0) 0 else 8
                statusVisibility = if (showMessage != 0) 8 else 0
                if (showMessage != 0) {
                    messageVisibility = 0
                }
            } else {
                // These zeros are never applied, because the visibility block below uses the same
                // 0x61 mask that chose this branch.
                messageVisibility = 0
                retryVisibility = 0
                statusVisibility = 0
            }
            // The default text is re-read, and its field registered in slot 2, when defaultStatus
            // changed (bit 4), the view model changed or a full refresh is pending.
            if ((dirtyFlags and 0x64L) != 0L) {
                val defaultStatus = pennyDropStatus?.defaultStatus
                updateRegistration(2, defaultStatus)
                defaultStatusGet = defaultStatus?.get()
            } else {
                defaultStatusGet = null
            }
        } else {
            defaultStatusGet = null
            messageVisibility = 0
            retryVisibility = 0
            statusMessageIsError = 0
            statusVisibility = 0
        }
        // Only read when the live status is not an error
        var statusValueNotSuccess: Boolean
        if ((dirtyFlags and 0x200L) != 0L) {
            val statusValue = pennyDropStatus?.statusValue
            updateRegistration(1, statusValue)
            val statusValueGet = statusValue?.get()
            // Only the exact text "success" counts. A null statusValue or any other text makes
            // this true.
            statusValueNotSuccess = !(statusValueGet?.equals("success") ?: false)
        } else {
            statusValueNotSuccess = false
        }
        // Example: a non-error statusMessage with statusValue "success" gives "Success". An ERROR
        // statusMessage forces "Failure" without reading statusValue. A null view model yields a
        // null statusValue and so also "Failure". 16384 and 8192 only record the branch taken.
        val textFlags = dirtyFlags and 0x63L
        if (textFlags != 0L) {
            if (statusMessageIsError != 0) {
                statusValueNotSuccess = true
            }
            if (textFlags != 0L) {
                dirtyFlags = dirtyFlags or (if (statusValueNotSuccess) 16384L else 8192L)
            }
            resultText = if (statusValueNotSuccess) "Failure" else "Success"
        }
        if ((dirtyFlags and 0x64L) != 0L) {
            TextViewBindingAdapter.setText(this.messageText, defaultStatusGet)
        }
        if ((dirtyFlags and 0x61L) != 0L) {
            this.messageText.visibility = messageVisibility
            this.retryButton.visibility = retryVisibility
            this.statusText.visibility = statusVisibility
        }
        // The retry listener is attached only on a full refresh (0x40), and the same listener is
        // kept afterwards.
        if ((dirtyFlags and 0x40L) != 0L) {
            this.retryButton.setOnClickListener(this.mCallback2)
        }
        if ((dirtyFlags and 0x63L) != 0L) {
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
     * index is the registration slot: 0 for statusMessage, 1 for statusValue and 2 for
     * defaultStatus. Each handler reacts only to fieldId 0, the whole-object change. It then ORs
     * that slot's bit into the flags and returns true so a rebind is scheduled, while any other
     * fieldId returns false.
     */
    public override fun onFieldChange(index: Int, `object`: Any?, fieldId: Int): Boolean {
        when (index) {
            0 -> return onChangeStatusMessage(`object` as MutableLiveData<ApiResponse>?, fieldId)
            1 -> return onChangeStatusValue(`object` as ObservableField<*>?, fieldId)
            2 -> return onChangeDefaultStatus(`object` as ObservableField<*>?, fieldId)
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

    private fun onChangeStatusValue(sMVal2: ObservableField<*>?, fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags = this.mDirtyFlags or 2L
            }
            return true
        }
        return false
    }

    private fun onChangeDefaultStatus(sMVal2: ObservableField<*>?, fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags = this.mDirtyFlags or 4L
            }
            return true
        }
        return false
    }

    /**
     * Replaces any pending bits with 0x40, which every mask contains. The next pass therefore
     * recomputes every view and attaches the listener.
     */
    override fun invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 64
        }
        requestRebind()
    }

    override fun setVariable(variableId: Int, variableValue: Any?): Boolean {
        var variableSet = true
        // Variables 1 and 3 are accepted but not bound in this layout
        if (1 == variableId) {
            // The cast still throws for a value of another type, even though nothing is stored.
            variableValue as ApiStatus?
        } else if (3 == variableId) {
            variableValue as ReversePennyDropResponse?
        } else {
            // Only id 4 is bound. Ids other than 1, 3 and 4 return false.
            variableSet = if (4 == variableId) {
                setViewModel(variableValue as PennyDropViewModel?)
                true
            } else {
                false
            }
        }
        return variableSet
    }

    companion object {
        @JvmField
        val sViewsWithIds = SparseIntArray()

        init {
            sViewsWithIds.put(R.id.data_tv_, 4)
            sViewsWithIds.put(R.id.img_success_, 5)
            sViewsWithIds.put(R.id.cons_secure, 6)
            sViewsWithIds.put(R.id.img_secured_, 7)
            sViewsWithIds.put(R.id.tv_secured_, 8)
            sViewsWithIds.put(R.id.img_torvenor, 9)
        }
    }
}
