/*
 * Binds one selectable UPI app row: the app's name goes into appName, and a click on the inner
 * LinearLayout hands that app to the penny-drop view model. Setters store a variable, OR a bit
 * into mDirtyFlags and request a rebind. executeBindings later takes and clears those bits under
 * the lock and updates only the views whose bits were set. Bit 1 marks the app, bit 2 the view
 * model and bit 4 a full refresh. The view model is never displayed, so only the click handler
 * reads it, at click time.
 */
package com.torvenor.digioupi.databinding

import android.util.SparseIntArray
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.TextViewBindingAdapter
import com.torvenor.digioupi.R
import com.torvenor.digioupi.callback.TorvenorCallback
import com.torvenor.digioupi.data.model.AvailableUpiApp
import com.torvenor.digioupi.data.remote.ApiResponse
import com.torvenor.digioupi.data.remote.ApiStatus
import com.torvenor.digioupi.events.TorvenorUPIEvents
import com.torvenor.digioupi.generated.callback.ClickCallback
import com.torvenor.digioupi.generated.callback.ClickListenerImpl
import com.torvenor.digioupi.ui.pennydrop.PennyDropViewModel
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView

/**
 * bindings comes from mapBindings over four slots: 0 the root card, 1 the clickable LinearLayout,
 * 2 the app-name text and 3 the icon, which is located through sViewsWithIds. The casts throw if
 * the layout holds views of other types.
 */
class PennyDropItemsBinding private constructor(
    root: View,
    bindings: Array<Any?>
) : PennyDropItemBinding(
    null,
    root,
    bindings[3] as ShapeableImageView,
    bindings[2] as AppCompatTextView
), ClickCallback {
    /**
     * Starts as all ones (-1), but init replaces it with 4 through invalidateAll. Every read and
     * write happens inside synchronized(this), so setters and executeBindings see a consistent set
     * of bits.
     */
    @JvmField
    var mDirtyFlags: Long = -1
    @JvmField
    val mboundView1: LinearLayout
    @JvmField
    val mCallback4: ClickListenerImpl

    constructor(root: View) : this(root, ViewDataBinding.mapBindings(null, root, 4, null, sViewsWithIds))

    init {
        (bindings[0] as MaterialCardView).tag = null
        mboundView1 = bindings[1] as LinearLayout
        mboundView1.tag = null
        appName.tag = null
        setRootTag(root)
        // Assigned before invalidateAll requests the first rebind, because that pass attaches this
        // listener under bit 4.
        mCallback4 = ClickListenerImpl(this)
        invalidateAll()
    }

    public override fun executeBindings() {
        var megaKotlinFile: String? = null
        var dirtyFlags = 0L
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags
            this.mDirtyFlags = 0L
        }
        val megaKotlinFile2 = this.mUpiData
        // Mask 5 is bits 1 and 4, so the name is read after a new app or a full refresh, while a
        // view-model change alone (bit 2) leaves the text untouched. With a null app the text
        // stays null, and the view is cleared.
        if ((dirtyFlags and 5L) == 0L) {
            megaKotlinFile = null
        } else if (megaKotlinFile2 != null) {
            megaKotlinFile = megaKotlinFile2.app_name
        }
        // The listener is attached only on a full refresh. Later setUpiApp or setViewModel calls
        // keep the same listener, which reads the current variables when clicked.
        if ((dirtyFlags and 4L) != 0L) {
            this.mboundView1.setOnClickListener(this.mCallback4)
        }
        if ((dirtyFlags and 5L) != 0L) {
            TextViewBindingAdapter.setText(this.appName, megaKotlinFile)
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

    public override fun onFieldChange(index: Int, `object`: Any?, fieldId: Int): Boolean {
        return false
    }

    /**
     * Replaces rather than ORs the flags. Pending bits 1 and 2 are dropped, but bit 4 alone still
     * covers both the text and the listener.
     */
    override fun invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 4
        }
        requestRebind()
    }

    /**
     * Ids 2 and 4 select the app and the view model. Any other id returns false to tell the caller
     * the variable is not used here, and a value of the wrong type throws from the cast.
     */
    override fun setVariable(variableId: Int, variableValue: Any?): Boolean {
        if (2 == variableId) {
            setUpiApp(variableValue as AvailableUpiApp?)
        } else if (4 == variableId) {
            setViewModel(variableValue as PennyDropViewModel?)
        } else {
            return false
        }
        return true
    }

    override fun setUpiApp(App: AvailableUpiApp?) {
        this.mUpiData = App
        synchronized(this) {
            this.mDirtyFlags = this.mDirtyFlags or 1L
        }
        notifyPropertyChanged(2)
        super.requestRebind()
    }

    override fun setViewModel(pennyDropStatus: PennyDropViewModel?) {
        this.mViewModel = pennyDropStatus
        synchronized(this) {
            this.mDirtyFlags = this.mDirtyFlags or 2L
        }
        notifyPropertyChanged(4)
        super.requestRebind()
    }

    /**
     * Nothing happens when no view model is set. Otherwise the handler marks the last response as
     * STARTED, turns loading on, sends an event built from the app name, and stores the clicked
     * app in mutableStatus.value, in that order.
     */
    override fun _internalCallbackOnClick(sourceId: Int, callbackArg_0: View) {
        val areAllBindingsObsolete = this.mUpiData
        val rebind = this.mViewModel
        if (rebind != null) {
            rebind.lastResponse = ApiResponse(ApiStatus.STARTED, null, null, null)
            rebind.isLoading.set(true)
            TorvenorCallback.register().onEvent(TorvenorUPIEvents(areAllBindingsObsolete.app_name.toString(), areAllBindingsObsolete.app_name + " "), callbackArg_0.getContext())
            rebind.mutableStatus.value = areAllBindingsObsolete
        }
    }

    companion object {
        @JvmField
        val sViewsWithIds = SparseIntArray()

        init {
            sViewsWithIds.put(R.id.icon_app, 3)
        }
    }
}
