/*
 * Writes the message of the UPI view model's current ApiResponse, read from its statusMessage
 * LiveData, into the message text view. Setters and the change callback set dirty bits and request
 * a rebind; executeBindings clears them, re-registers the LiveData observer and sets the text. The
 * constructor marks nothing dirty, so the text is first written after invalidateAll or
 * setViewModel.
 */
package com.torvenor.digioupi.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.torvenor.digioupi.R;
import com.torvenor.digioupi.data.model.UpiDataResponse;
import com.torvenor.digioupi.data.remote.ApiResponse;
import com.torvenor.digioupi.data.remote.ApiStatus;
import com.torvenor.digioupi.ui.upiscreen.UpiViewModel;

public final class UpiStatusBindingImpl extends UpiStatusBinding {
    public long dirtyFlags;
    public static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Views with ids but no binding expressions get fixed slots 2 to 6 of the mapped array.
        viewIdMap.put(R.id.progressCircular, 2);
        viewIdMap.put(R.id.cons_secure, 3);
        viewIdMap.put(R.id.img_secured_, 4);
        viewIdMap.put(R.id.tv_secured_, 5);
        viewIdMap.put(R.id.img_torvenor, 6);
    }

    /**
     * Only local field 0, the statusMessage LiveData, is watched; fieldId 0 there sets bit 1, and
     * anything else returns false.
     */
    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        return onChangeStatusMessage((LiveData) object, fieldId);
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        UpiViewModel viewModel = this.viewModel;
        // Mask 21 is 16 (full invalidation) + 4 (view model set) + 1 (statusMessage changed); any
        // one of them rewrites the text.
        long dirtyFlags2 = dirtyFlags & 21;
        String message = null;
        if (dirtyFlags2 != 0) {
            // A null view model or LiveData drops the old observer and leaves message null, which
            // is still passed to setText.
            LiveData statusMessage = viewModel != null ? viewModel.statusMessage : null;
            updateLiveDataRegistration(0, statusMessage);
            ApiResponse value = statusMessage != null ? (ApiResponse) statusMessage.getValue() : null;
            if (value != null) {
                message = value.getMessage();
            }
        }
        if (dirtyFlags2 != 0) {
            TextViewBindingAdapter.setText(this.messageText, message);
        }
    }

    public UpiStatusBindingImpl(DataBindingComponent bindingComponent, View root, AppCompatTextView messageText) {
        super(bindingComponent, root, messageText);
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Bit 16 lies in mask 21, so a full invalidation alone rewrites the text.
            this.dirtyFlags = 16L;
        }
        requestRebind();
    }

    private boolean onChangeStatusMessage(LiveData observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    @Override // com.torvenor.digioupi.databinding.UpiStatusBinding
    public void setViewModel(UpiViewModel variable) {
        this.viewModel = variable;
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * Ids 1 and 3 are cast and return true with nothing kept, so a wrong type throws
     * ClassCastException. Id 4 goes to setViewModel, and unknown ids return false.
     */
    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        if (1 == variableId) {
            ApiStatus status = (ApiStatus) variable;
            return true;
        }
        if (4 == variableId) {
            setViewModel((UpiViewModel) variable);
            return true;
        }
        if (3 == variableId) {
            UpiDataResponse upiData = (UpiDataResponse) variable;
            return true;
        }
        return false;
    }
}
