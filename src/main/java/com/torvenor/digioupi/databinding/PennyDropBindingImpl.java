/*
 * Turns the penny-drop view model's state into view visibilities: the statusMessage LiveData of
 * ApiResponse and the isVisible ObservableBoolean decide whether the loader, the image, the status
 * child and the group are shown. Change callbacks and setters only set bits in dirtyFlags and
 * request a rebind. executeBindings later takes and clears those bits, re-registers the observers
 * on the current view model, applies the visibilities and then runs both child bindings. Bit 1
 * marks a statusMessage change, 2 and 4 the loader and status children, 8 the isVisible flag, 64 a
 * new view model and 128 a full invalidation.
 */
package com.torvenor.digioupi.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.torvenor.digioupi.R;
import com.torvenor.digioupi.data.model.ReversePennyDropResponse;
import com.torvenor.digioupi.data.remote.ApiResponse;
import com.torvenor.digioupi.data.remote.ApiStatus;
import com.torvenor.digioupi.generated.callback.ClickCallback;
import com.torvenor.digioupi.generated.callback.ClickListenerImpl;
import com.torvenor.digioupi.ui.pennydrop.PennyDropViewModel;

public final class PennyDropBindingImpl extends PennyDropBinding implements ClickCallback {
    public static final ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(16);
    public static final SparseIntArray viewIdMap;
    public long dirtyFlags = -1L;
    public final Group groupView;
    public final ClickListenerImpl clickListener;

    static {
        includedLayouts.layouts[1] = new String[]{"torvenor_penny_drop_status", "torvenor_penydrop_loader"};
        includedLayouts.indexes[1] = new int[]{4, 5};
        includedLayouts.layoutIds[1] = new int[]{R.layout.torvenor_penny_drop_status, R.layout.torvenor_penydrop_loader};
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.tv_setup, 6);
        viewIdMap.put(R.id.text_redirect, 7);
        viewIdMap.put(R.id.recyclerView_container, 8);
        viewIdMap.put(R.id.img_upi, 9);
        viewIdMap.put(R.id.img, 10);
        viewIdMap.put(R.id.view_divider, 11);
        viewIdMap.put(R.id.cons_secure, 12);
        viewIdMap.put(R.id.img_secured, 13);
        viewIdMap.put(R.id.tv_secured, 14);
        viewIdMap.put(R.id.img_torvenor, 15);
    }

    /**
     * Click callback: when a view model is set it posts TRUE to messageEvent, otherwise it does
     * nothing; sourceId and the view argument are ignored.
     */
    @Override // com.torvenor.digioupi.generated.callback.ClickCallback
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        PennyDropViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.messageEvent.setValue(Boolean.TRUE);
        }
    }

    public PennyDropBindingImpl(View root) {
        this(root, mapBindings(null, root, 16, includedLayouts, viewIdMap));
    }

    private PennyDropBindingImpl(View root, Object[] objArr) {
        // The mapped array has 16 slots. Slot 0 is the ScrollView root, 1 the ConstraintLayout
        // holding the child layouts, 2 the image and 3 the group. Slots 4 (status) and 5 (loader)
        // come from includedLayouts, and slot 8, the recycler, comes from viewIdMap.
        super(null, root, (PennyDropLoaderBinding) objArr[5], (PennyDropStatusBinding) objArr[4], (ImageView) objArr[2], (RecyclerView) objArr[8]);
        setContainedBinding(this.loaderBinding);
        setContainedBinding(this.statusBinding);
        this.imageView.setTag(null);
        ((ScrollView) objArr[0]).setTag(null);
        ((ConstraintLayout) objArr[1]).setTag(null);
        this.groupView = (Group) objArr[3];
        this.groupView.setTag(null);
        setRootTag(root);
        // Must be created before invalidateAll below, because the first pass (bit 128) attaches it
        // to the image; it wraps this binding, which implements ClickCallback.
        this.clickListener = new ClickListenerImpl(this);
        invalidateAll();
    }

    /**
     * Dispatches by the local id an object was registered under. 0 is statusMessage and 3 is
     * isVisible (both registered in executeBindings), 1 is the loader child and 2 the status
     * child. Any other id returns false and requests nothing.
     */
    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0) {
            return onChangeStatusMessage((LiveData) object, fieldId);
        }
        if (localFieldId == 1) {
            return onChangeRedirectLoaderBinding((PennyDropLoaderBinding) object, fieldId);
        }
        if (localFieldId != 2) {
            return localFieldId != 3 ? false : onChangeRedirectStatusBindingReversePennyDropVisible((ObservableBoolean) object, fieldId);
        }
        return onChangeStatusBinding((PennyDropStatusBinding) object, fieldId);
    }

    /**
     * Recomputes only what the pending bits touch. Mask 0xc9 (bits 1, 8, 64, 128) covers the
     * status view and the group, mask 0xc1 (bits 1, 64, 128) the loader and image, and bit 128 the
     * click listener. With only bit 2 or 4 set, no view here changes and only the children run.
     */
    @Override // androidx.databinding.ViewDataBinding
    public final void executeBindings() {
        long dirtyFlags;
        // Copying and clearing under the lock means a change that arrives during this pass sets
        // fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        PennyDropViewModel viewModel = this.viewModel;
        long statusDirty = dirtyFlags & 0xc9L;
        boolean visible;
        boolean isError;
        boolean notLoading;
        int groupVisibility;
        int loaderVisibility;
        int imageVisibility;
        if (statusDirty != 0L) {
            ApiStatus status = null;
            LiveData statusMessage;
            ObservableBoolean visibleFlag;
            if (viewModel != null) {
                statusMessage = viewModel.statusMessage;
                visibleFlag = viewModel.isVisible;
            } else {
                visibleFlag = null;
                statusMessage = null;
            }
            // Re-points the observers at the current view model's LiveData and flag; a null
            // argument drops the old registration, so a replaced view model no longer triggers
            // rebinds.
            updateLiveDataRegistration(0, statusMessage);
            updateRegistration(3, visibleFlag);
            // A missing view model, value or flag leaves status null and visible false, which
            // counts as not loading, not error and not success.
            ApiResponse value = statusMessage != null ? (ApiResponse) statusMessage.getValue() : null;
            visible = visibleFlag != null ? visibleFlag.get() : false;
            if (value != null) {
                status = value.getStatus();
            }
            boolean notVisible = !visible;
            isError = status == ApiStatus.ERROR;
            notLoading = status != ApiStatus.LOADING;
            boolean isSuccess = status == ApiStatus.SUCCESS;
            if (statusDirty != 0L) {
                // These branch bits (4096 and higher) lie outside the 0xc1, 0xc9 and 128 masks, so
                // they do not change which views are written below.
                dirtyFlags |= isError ? 8192L : 4096L;
            }
            // The group shows only on SUCCESS while isVisible is false: SUCCESS with the flag
            // false gives 0 (VISIBLE), SUCCESS with the flag true gives 8 (GONE).
            boolean showGroup = isSuccess & notVisible;
            if ((dirtyFlags & 0xc9L) != 0L) {
                dirtyFlags |= showGroup ? 32768L : 16384L;
            }
            groupVisibility = showGroup ? 0 : 8;
            // Loader and image swap on LOADING: LOADING gives loader 0 and image 8, while any
            // other status, null included, gives loader 8 and image 0.
            long loadingDirty = dirtyFlags & 0xc1L;
            if (loadingDirty != 0L) {
                boolean isLoading = status == ApiStatus.LOADING;
                if (loadingDirty != 0L) {
                    dirtyFlags |= isLoading ? 2560L : 1280L;
                }
                loaderVisibility = isLoading ? 0 : 8;
                imageVisibility = isLoading ? 8 : 0;
            } else {
                loaderVisibility = 0;
                imageVisibility = 0;
            }
        } else {
            visible = false;
            groupVisibility = 0;
            loaderVisibility = 0;
            imageVisibility = 0;
            isError = false;
            notLoading = false;
        }
        // Traced: ERROR gives 0 whatever the flag, LOADING gives 8 whatever the flag, and SUCCESS
        // or a null status give 0 only while isVisible is true.
        long statusViewDirty = dirtyFlags & 0xc9L;
        int statusVisibility;
        if (statusViewDirty != 0L) {
            // The status view shows once loading is over, on error or while the flag is set
            boolean showStatus = notLoading & (isError ? true : visible);
            if (statusViewDirty != 0L) {
                dirtyFlags |= showStatus ? 131072L : 65536L;
            }
            statusVisibility = showStatus ? 0 : 8;
        } else {
            statusVisibility = 0;
        }
        if ((0xc1L & dirtyFlags) != 0) {
            this.loaderBinding.getRoot().setVisibility(loaderVisibility);
            this.imageView.setVisibility(imageVisibility);
        }
        if ((0xc9L & dirtyFlags) != 0) {
            this.statusBinding.getRoot().setVisibility(statusVisibility);
            this.groupView.setVisibility(groupVisibility);
        }
        // Bit 128 is set by invalidateAll, so the listener is attached on the first pass and after
        // each full invalidation, not on view-model changes.
        if ((dirtyFlags & 128) != 0) {
            this.imageView.setOnClickListener(this.clickListener);
        }
        ViewDataBinding.executeBindingsOn(this.statusBinding);
        ViewDataBinding.executeBindingsOn(this.loaderBinding);
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        if (this.statusBinding.hasPendingBindings()) {
            return true;
        }
        return this.loaderBinding.hasPendingBindings();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 128 lies in every mask and so already forces every
            // value to be recomputed.
            this.dirtyFlags = 128L;
        }
        this.statusBinding.invalidateAll();
        this.loaderBinding.invalidateAll();
        requestRebind();
    }

    /**
     * All four change handlers share one pattern: only fieldId 0, the whole-object change, sets
     * the bit 1 << local id and returns true to request a rebind.
     */
    private boolean onChangeStatusMessage(LiveData observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeRedirectLoaderBinding(PennyDropLoaderBinding arg0, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        return true;
    }

    private boolean onChangeStatusBinding(PennyDropStatusBinding arg0, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        return true;
    }

    private boolean onChangeRedirectStatusBindingReversePennyDropVisible(ObservableBoolean observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 8;
        }
        return true;
    }

    /**
     * Forwards the owner to both children, because they register their own LiveData and need an
     * owner for those observers.
     */
    @Override // androidx.databinding.ViewDataBinding
    public final void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.statusBinding.setLifecycleOwner(lifecycleOwner);
        this.loaderBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override // com.torvenor.digioupi.databinding.PennyDropBinding
    public void setViewModel(PennyDropViewModel variable) {
        this.viewModel = variable;
        synchronized (this) {
            this.dirtyFlags |= 64;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * Variable id 4 goes to setViewModel. Ids 1 and 3 are cast and return true but are not kept,
     * so the only effect is a ClassCastException on a wrong type. Other ids return false.
     */
    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        if (1 == variableId) {
            ApiStatus status = (ApiStatus) variable;
            return true;
        }
        if (3 == variableId) {
            ReversePennyDropResponse response = (ReversePennyDropResponse) variable;
            return true;
        }
        if (4 == variableId) {
            setViewModel((PennyDropViewModel) variable);
            return true;
        }
        return false;
    }
}
