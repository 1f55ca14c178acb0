/*
 * Writes the message of the penny-drop view model's current ApiResponse, read from statusMessage,
 * into the loader's text view. Setters and change callbacks only set dirty bits and request a
 * rebind; executeBindings clears the bits, re-registers the observer and sets the text. The
 * constructor marks nothing dirty, so text is first written after invalidateAll or setViewModel.
 * PennyDropBindingImpl.invalidateAll calls invalidateAll on this child.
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
import com.torvenor.digioupi.ui.pennydrop.PennyDropViewModel;

public final class PennyDropLoaderBindingImpl extends PennyDropLoaderBinding {
    public long dirtyFlags;
    public static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.progressCircular_, 2);
        viewIdMap.put(R.id.img_secured_, 3);
        viewIdMap.put(R.id.tv_secured_, 4);
        viewIdMap.put(R.id.img_torvenor_, 5);
    }

    /**
     * Only local field 0, the statusMessage LiveData, is watched; fieldId 0 there sets bit 1.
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
        PennyDropViewModel viewModel = this.viewModel;
        // Mask 21 is 16 (full invalidation) + 4 (view model set) + 1 (statusMessage changed). For
        // example, after setViewModel only bit 4 is set, 4 & 21 is nonzero, and the text is
        // rewritten.
        long dirtyFlags2 = dirtyFlags & 21;
        String message = null;
        if (dirtyFlags2 != 0) {
            // A missing view model, LiveData or value leaves message null, and null is still
            // passed to setText; a null registration also drops the previous observer.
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

    public PennyDropLoaderBindingImpl(DataBindingComponent bindingComponent, View root, AppCompatTextView messageText) {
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
            // Bit 16 alone satisfies mask 21, so a full invalidation rewrites the text.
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

    @Override // com.torvenor.digioupi.databinding.PennyDropLoaderBinding
    public void setViewModel(PennyDropViewModel variable) {
        this.viewModel = variable;
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * Id 4 goes to setViewModel. Ids 1 and 3 are cast and return true without being kept, so a
     * wrong type throws ClassCastException.
     */
    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        if (1 == variableId) {
            ApiStatus status = (ApiStatus) variable;
            return true;
        }
        if (4 == variableId) {
            setViewModel((PennyDropViewModel) variable);
            return true;
        }
        if (3 == variableId) {
            UpiDataResponse upiData = (UpiDataResponse) variable;
            return true;
        }
        return false;
    }
}
