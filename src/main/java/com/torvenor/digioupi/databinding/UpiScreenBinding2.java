/*
 * Binds the UPI mandate screen: it fills the mandate text views from a UpiDataResponse and
 * switches several views and two included layouts between VISIBLE and GONE. Those switches depend
 * on the view model's status LiveData and its loading flag. The setters and onFieldChange only
 * raise bits in mDirtyFlags and request a rebind. executeBindings later takes the flags and clears
 * them under the lock, recomputes only the expressions those bits reach, and pushes the results
 * into the views and then into the included bindings. A click on the icon view comes back through
 * _internalCallbackOnClick into the view model.
 */
package com.torvenor.digioupi.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.torvenor.digioupi.R;
import com.torvenor.digioupi.data.model.UpiDataResponse;
import com.torvenor.digioupi.data.remote.ApiResponse;
import com.torvenor.digioupi.data.remote.ApiStatus;
import com.torvenor.digioupi.generated.callback.ClickCallback;
import com.torvenor.digioupi.generated.callback.ClickListenerImpl;
import com.torvenor.digioupi.ui.upiscreen.UpiViewModel;

@SuppressWarnings("unchecked")
public final class UpiScreenBinding2 extends UpiScreenBinding implements ClickCallback {

    /**
     * Tells mapBindings that the layout entry at binding index 1 holds two includes: the status
     * layout at index 12 and the loader at index 13.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that have an id but no expression, mapped to binding indexes 14 through 28 so the base
     * class can find them.
     */
    public static final SparseIntArray sViewsWithIds;
    /**
     * Forwards clicks to _internalCallbackOnClick; executeBindings attaches it to the icon view
     * only during a full rebind.
     */
    public final ClickListenerImpl mCallback1;
    /**
     * Starts with every bit set; the constructor's invalidateAll then narrows it to 256. Values 1,
     * 2 and 16 mark a change in an observed field, 64 a new upiData and 128 a new viewModel.
     */
    public long mDirtyFlags = -1L;
    /**
     * Bound views with no public field: index 3 shows the date range, index 5 the frequency, and
     * the groups at 10 and 11 get their visibility from the partial status.
     */
    public final AppCompatTextView mboundView3;
    public final AppCompatTextView mboundView5;
    public final Group mboundView10;
    public final Group mboundView11;

    static {
        // 29 is the total number of binding slots: indexes 0 to 13 hold views with expressions and
        // includes, 14 to 28 the id-only views.
        ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(29);

        String[] include1Layouts = {"torvenor_status_layout", "torvenor_loader"};
        int[] include1Ids = {12, 13};
        int[] include1Layouts2 = {R.layout.torvenor_status_layout, R.layout.torvenor_loader};
        includes.layouts[1] = include1Layouts;
        includes.indexes[1] = include1Ids;
        includes.layoutIds[1] = include1Layouts2;
        sIncludes = includes;
        SparseIntArray views = new SparseIntArray();
        views.put(R.id.cons_data, 14);
        views.put(R.id.tv_create_manadate, 15);
        views.put(R.id.tv_purpose, 16);
        views.put(R.id.tv_start_end_date, 17);
        views.put(R.id.guideline, 18);
        views.put(R.id.text_max_amount, 19);
        views.put(R.id.tv_debit_frequency, 20);
        views.put(R.id.tv_setup, 21);
        views.put(R.id.text_redirect, 22);
        views.put(R.id.recyclerView, 23);
        views.put(R.id.img_upi, 24);
        views.put(R.id.img, 25);
        views.put(R.id.img_secured, 26);
        views.put(R.id.tv_secured, 27);
        views.put(R.id.img_torvenor, 28);
        sViewsWithIds = views;
    }

    public UpiScreenBinding2(View view) {
        // mapBindings walks the inflated view tree once and returns an array indexed by the slot
        // numbers above.
        this(view, mapBindings((DataBindingComponent) null, view, 29, sIncludes, sViewsWithIds));
    }

    // The views are mapped once and then handed to the base class and this binding.
    private UpiScreenBinding2(View view, Object[] bindings) {
        // The base class receives slot 9 as rootLayout, slot 13 (the loader include) as
        // upiStatusBinding and slot 12 (the status include) as statusBinding, among others.
        super((DataBindingComponent) null, view, (ConstraintLayout) bindings[9], (UpiStatusBinding) bindings[13],
                (UpiDataBinding) bindings[12], (ImageView) bindings[6], (RecyclerView) bindings[23],
                (AppCompatTextView) bindings[2], (AppCompatTextView) bindings[7], (AppCompatTextView) bindings[4],
                (View) bindings[8]);
        // Clearing each tag removes the marker that layout processing left on bound views.
        this.rootLayout.setTag((Object) null);
        // Making the includes contained bindings routes their rebind requests through this
        // binding.
        setContainedBinding(this.upiStatusBinding);
        setContainedBinding(this.statusBinding);
        this.iconView.setTag((Object) null);
        ((ScrollView) bindings[0]).setTag((Object) null);
        ((ConstraintLayout) bindings[1]).setTag((Object) null);
        this.mboundView10 = (Group) bindings[10];
        this.mboundView10.setTag((Object) null);
        this.mboundView11 = (Group) bindings[11];
        this.mboundView11.setTag((Object) null);
        this.mboundView3 = (AppCompatTextView) bindings[3];
        this.mboundView3.setTag((Object) null);
        this.mboundView5 = (AppCompatTextView) bindings[5];
        this.mboundView5.setTag((Object) null);
        this.subtitleText.setTag((Object) null);
        this.titleText.setTag((Object) null);
        this.footerText.setTag((Object) null);
        this.divider.setTag((Object) null);
        setRootTag(view);
        // Created before invalidateAll so that the listener exists when the first executeBindings
        // attaches it.
        this.mCallback1 = new ClickListenerImpl(this);
        invalidateAll();
    }

    @Override
    public void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // The source id is ignored because the icon view is the only view with this callback.
        // Without a view model the click does nothing. setValue must run on the main thread, and
        // view clicks are delivered there.
        UpiViewModel vm = this.viewModel;
        if (vm != null) {
            vm.errorLiveData.setValue(Boolean.TRUE);
        }
    }

    @Override // com.torvenor.digioupi.databinding.UpiScreenBinding
    public void setUpiData(UpiDataResponse upiData) {
        this.upiData = upiData;
        synchronized (this) {
            // 64 reaches the text views (mask 0x140) and the status-derived visibilities (mask
            // 0x1d1).
            this.mDirtyFlags |= 64;
        }
        // 3 is the variable id that setVariable maps to this setter.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override // com.torvenor.digioupi.databinding.UpiScreenBinding
    public void setViewModel(UpiViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // 128 reaches the LiveData and loading-flag registrations and every visibility mask.
            this.mDirtyFlags |= 128;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    // Each bit of the dirty flags selects which expressions are recomputed and which views are updated.
    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        long dirtyFlags;
        // Reading and clearing under the lock means a change that arrives during the pass sets
        // fresh bits and causes another pass, so it is not lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        UpiDataResponse upiData = this.upiData;
        UpiViewModel viewModel = this.viewModel;
        // 0x1d1 combines the values 1, 16, 64, 128 and 256. The values from 1024 upward that this
        // method ORs in are local markers recording which side of a condition was taken; they are
        // never written back to mDirtyFlags.
        long statusDirty = dirtyFlags & 0x1d1L;
        String amountText;
        String authorizeText;
        String dateRangeText;
        String frequency;
        String purpose;
        boolean isPartial;
        String status;
        if (statusDirty != 0L) {
            // Texts are rebuilt only for a new upiData or a full rebind (0x140 = 64 + 256).
            if ((dirtyFlags & 0x140L) != 0L) {
                String final_collection_date;
                String service_provider_name;
                String first_collection_date;
                Double maximum_amount;
                if (upiData != null) {
                    final_collection_date = upiData.getFinal_collection_date();
                    service_provider_name = upiData.getService_provider_name();
                    frequency = upiData.getFrequency();
                    purpose = upiData.getPurpose();
                    first_collection_date = upiData.getFirst_collection_date();
                    maximum_amount = upiData.getMaximum_amount();
                } else {
                    maximum_amount = null;
                    first_collection_date = null;
                    final_collection_date = null;
                    service_provider_name = null;
                    frequency = null;
                    purpose = null;
                }
                String authorizePrefix = "I here by authorize " + service_provider_name;
                String datePrefix = first_collection_date + " - ";
                amountText = "\u20b9" + maximum_amount;
                authorizeText = authorizePrefix + " to Debit my Bank account, as per the mentioned mandate and UPI debits.";
                dateRangeText = datePrefix + final_collection_date;
            } else {
                amountText = null;
                authorizeText = null;
                dateRangeText = null;
                frequency = null;
                purpose = null;
            }
            status = upiData != null ? upiData.getStatus() : null;
            // A null status counts as not partial; equals is case-sensitive, so "Partial" does not
            // match.
            isPartial = status != null ? status.equals("partial") : false;
        } else {
            isPartial = false;
            amountText = null;
            authorizeText = null;
            dateRangeText = null;
            status = null;
            frequency = null;
            purpose = null;
        }
        boolean isError;
        boolean notLoading;
        ApiStatus apiStatus;
        boolean isLoading;
        int iconVisibility;
        int partialGroupVisibility;
        boolean loadingFlag;
        int loaderVisibility;
        // 0x1d3 adds the value 2 to 0x1d1, so a change seen through the slot-1 loading
        // registration also re-reads the API status.
        if ((dirtyFlags & 0x1d3L) != 0L) {
            LiveData statusMessage = viewModel != null ? viewModel.statusMessage : null;
            updateLiveDataRegistration(0, statusMessage);
            ApiResponse response = statusMessage != null ? (ApiResponse) statusMessage.getValue() : null;
            apiStatus = response != null ? response.getStatus() : null;
            boolean isSuccess;
            if (statusDirty != 0L) {
                isError = apiStatus == ApiStatus.ERROR;
                notLoading = apiStatus != ApiStatus.LOADING;
                isSuccess = apiStatus == ApiStatus.SUCCESS;
                if (statusDirty != 0L) {
                    dirtyFlags |= isError ? 0x40000000L : 0x20000000L;
                }
            } else {
                isSuccess = false;
                isError = false;
                notLoading = false;
            }
            isLoading = apiStatus == ApiStatus.LOADING;
            // 0x181 (1 + 128 + 256) limits the loader and icon toggling to a new status value, a
            // new view model or a full rebind.
            if ((dirtyFlags & 0x181L) != 0L) {
                dirtyFlags |= isLoading ? 16778240L : 8389120L;
            }
            if ((dirtyFlags & 0x1d3L) != 0L) {
                dirtyFlags |= isLoading ? 0x40000L : 0x20000L;
            }
            if ((dirtyFlags & 0x181L) != 0L) {
                // While LOADING the icon is GONE (8) and the loader include VISIBLE (0); otherwise
                // the reverse.
                iconVisibility = isLoading ? 8 : 0;
                loaderVisibility = isLoading ? 0 : 8;
            } else {
                iconVisibility = 0;
                loaderVisibility = 0;
            }
            long loadingDirty = dirtyFlags & 0x1d1L;
            if (loadingDirty != 0L) {
                androidx.databinding.ObservableBoolean loading = viewModel != null ? viewModel.loading : null;
                // Slot 4 means flipping the loading flag sets 16, which refreshes the two groups
                // and the status include.
                updateRegistration(4, loading);
                loadingFlag = loading != null ? loading.get() : false;
                // The non-short-circuit & evaluates all three; the partial group shows only for
                // SUCCESS with the loading flag false and status "partial".
                boolean showPartialGroup = isSuccess & !loadingFlag & isPartial;
                if (loadingDirty != 0L) {
                    dirtyFlags |= showPartialGroup ? 67108864L : 33554432L;
                }
                partialGroupVisibility = showPartialGroup ? 0 : 8;
            } else {
                partialGroupVisibility = 0;
                loadingFlag = false;
            }
        } else {
            iconVisibility = 0;
            apiStatus = null;
            isLoading = false;
            loaderVisibility = 0;
            partialGroupVisibility = 0;
            isError = false;
            notLoading = false;
            loadingFlag = false;
        }
        // 0x20000 marks a status that is not LOADING. isError is recomputed here because, when
        // only the value 2 is dirty, the branch above left it false, yet it still feeds the root
        // visibility.
        if ((dirtyFlags & 0x20000L) != 0L) {
            isError = apiStatus == ApiStatus.ERROR;
            if ((dirtyFlags & 0x1d1L) != 0L) {
                dirtyFlags |= isError ? 0x40000000L : 0x20000000L;
            }
        }
        boolean loadingOrError;
        if ((dirtyFlags & 0x1d3L) != 0L) {
            // True for LOADING or ERROR; a null status or SUCCESS gives false.
            loadingOrError = isLoading ? true : isError;
            if ((dirtyFlags & 0x1d1L) != 0L) {
                dirtyFlags |= loadingOrError ? 16384L : 8192L;
            }
            if ((dirtyFlags & 0x1c3L) != 0L) {
                dirtyFlags |= loadingOrError ? 0x100000L : 0x80000L;
            }
        } else {
            loadingOrError = false;
        }
        boolean loadingFlag2;
        // 0x80000 is set only when loadingOrError is false, the one case where the loading flag
        // decides the root visibility. So the flag is read, and registered in slot 1 (value 2),
        // only then.
        if ((dirtyFlags & 0x80000L) != 0L) {
            androidx.databinding.ObservableBoolean loading = viewModel != null ? viewModel.loading : null;
            updateRegistration(1, loading);
            loadingFlag2 = loading != null ? loading.get() : false;
        } else {
            loadingFlag2 = false;
        }
        long groupDirty = dirtyFlags & 0x1d1L;
        boolean busyOrFlag;
        if (groupDirty != 0L) {
            // busyOrFlag is true when the status is LOADING or ERROR or the loading flag is set.
            // After it, loadingFlag is reused to mean the loading flag or ERROR.
            busyOrFlag = loadingOrError ? true : loadingFlag;
            if (isError) {
                loadingFlag = true;
            }
            if (groupDirty != 0L) {
                dirtyFlags |= busyOrFlag ? 4194304L : 2097152L;
            }
            if ((dirtyFlags & 0x1d1L) != 0L) {
                dirtyFlags |= loadingFlag ? 65536L : 32768L;
            }
        } else {
            busyOrFlag = false;
            loadingFlag = false;
        }
        long rootDirty = dirtyFlags & 0x1c3L;
        if (rootDirty != 0L) {
            // loadingFlag2 ends up true for LOADING, ERROR or a set loading flag, and it decides
            // whether the root layout is hidden.
            if (loadingOrError) {
                loadingFlag2 = true;
            }
            if (rootDirty != 0L) {
                dirtyFlags |= loadingFlag2 ? 4096L : 2048L;
            }
        } else {
            loadingFlag2 = false;
        }
        boolean hideSecondGroup;
        boolean notPartial;
        // 0x208800 combines the markers for !busyOrFlag, !loadingFlag and !loadingFlag2, the only
        // cases where notPartial decides a result, so the status is re-read only then.
        if ((0x208800L & dirtyFlags) != 0L) {
            if (upiData != null) {
                status = upiData.getStatus();
            }
            // A null status keeps the partial value computed earlier.
            boolean partial = status != null ? status.equals("partial") : isPartial;
            hideSecondGroup = true;
            notPartial = !partial;
        } else {
            hideSecondGroup = true;
            notPartial = false;
        }
        long rootVisibilityDirty = dirtyFlags & 0x1c3L;
        int rootVisibility;
        if (rootVisibilityDirty != 0L) {
            // Example: SUCCESS, loading flag false and status "partial" give loadingFlag2 false
            // and notPartial false, so the root layout and divider are VISIBLE; ERROR makes
            // loadingOrError true and hides both.
            boolean hideRoot = loadingFlag2 ? true : notPartial;
            if (rootVisibilityDirty != 0L) {
                dirtyFlags |= hideRoot ? 268435456L : 134217728L;
            }
            rootVisibility = hideRoot ? 8 : 0;
        } else {
            rootVisibility = 0;
        }
        long visibilityDirty = dirtyFlags & 0x1d1L;
        int secondGroupVisibility;
        int statusVisibility;
        if (visibilityDirty != 0L) {
            // hideSecondGroup stays true while busy; otherwise the second group is hidden only for
            // a status that is not partial.
            boolean flagOrNotPartial = loadingFlag ? true : notPartial;
            if (!busyOrFlag) {
                hideSecondGroup = notPartial;
            }
            if (visibilityDirty != 0L) {
                dirtyFlags |= hideSecondGroup ? 4294967296L : 2147483648L;
            }
            // Example: ERROR gives notLoading true and flagOrNotPartial true, so the status
            // include is VISIBLE. A partial SUCCESS with the loading flag false gives
            // flagOrNotPartial false and hides it.
            boolean showStatus = notLoading & flagOrNotPartial;
            secondGroupVisibility = hideSecondGroup ? 8 : 0;
            if ((dirtyFlags & 0x1d1L) != 0L) {
                dirtyFlags |= showStatus ? 17179869184L : 8589934592L;
            }
            statusVisibility = !showStatus ? 8 : 0;
        } else {
            secondGroupVisibility = 0;
            statusVisibility = 0;
        }
        // Each set of views is written only when its own mask matched, so unrelated changes leave
        // those views as they are.
        if ((dirtyFlags & 0x1c3L) != 0L) {
            this.rootLayout.setVisibility(rootVisibility);
            this.divider.setVisibility(rootVisibility);
        }
        if ((dirtyFlags & 0x181L) != 0L) {
            this.upiStatusBinding.getRoot().setVisibility(loaderVisibility);
            this.iconView.setVisibility(iconVisibility);
        }
        if ((0x1d1L & dirtyFlags) != 0L) {
            this.statusBinding.getRoot().setVisibility(statusVisibility);
            this.mboundView10.setVisibility(partialGroupVisibility);
            this.mboundView11.setVisibility(secondGroupVisibility);
        }
        // Only invalidateAll sets 0x100, so the listener is attached once per full rebind.
        if ((0x100L & dirtyFlags) != 0L) {
            this.iconView.setOnClickListener(this.mCallback1);
        }
        if ((dirtyFlags & 0x140L) != 0L) {
            TextViewBindingAdapter.setText(this.mboundView3, dateRangeText);
            TextViewBindingAdapter.setText(this.mboundView5, frequency);
            TextViewBindingAdapter.setText(this.subtitleText, purpose);
            TextViewBindingAdapter.setText(this.titleText, authorizeText);
            TextViewBindingAdapter.setText(this.footerText, amountText);
        }
        // The includes run after this binding's own writes, so their pending changes apply in the
        // same pass.
        ViewDataBinding.executeBindingsOn(this.statusBinding);
        ViewDataBinding.executeBindingsOn(this.upiStatusBinding);
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either include also counts, because this binding's pass is what executes
        // theirs.
        return this.statusBinding.hasPendingBindings() || this.upiStatusBinding.hasPendingBindings();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment is enough because every mask in executeBindings includes 256, so
            // this one bit recomputes every expression and view.
            this.mDirtyFlags = 256;
        }
        this.statusBinding.invalidateAll();
        this.upiStatusBinding.invalidateAll();
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object localFieldObj, int fieldId) {
        boolean z = false;
        // Each slot maps to the dirty value 1 << slot, so slot 0 sets 1 and slot 4 sets 16.
        // fieldId 0 means the whole observed object changed, and returning true makes the base
        // class schedule a rebind.
        switch (localFieldId) {
            case 0:
                if (fieldId == 0) {
                    synchronized (this) {
                        this.mDirtyFlags |= 1;
                        z = true;
                    }
                    return z;
                }
                return false;
            case 1:
                if (fieldId == 0) {
                    synchronized (this) {
                        this.mDirtyFlags |= 2;
                        z = true;
                    }
                }
                return z;
            case 2:
                if (fieldId == 0) {
                    synchronized (this) {
                        this.mDirtyFlags |= 4;
                        z = true;
                    }
                }
                return z;
            case 3:
                if (fieldId == 0) {
                    synchronized (this) {
                        this.mDirtyFlags |= 8;
                        z = true;
                    }
                }
                return z;
            case 4:
                if (fieldId == 0) {
                    synchronized (this) {
                        this.mDirtyFlags |= 16;
                        z = true;
                    }
                }
                return z;
            default:
                return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The includes get the same owner, and the LiveData registered in slot 0 is observed only
        // once an owner is set.
        this.statusBinding.setLifecycleOwner(lifecycleOwner);
        this.upiStatusBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for ids 1, 3 and 4 and false for any other id, so a caller can tell whether
        // this layout declares the variable.
        if (1 == variableId) {
            // Variable 1 is accepted but not bound to any view.
            ApiStatus status = (ApiStatus) variable;
        } else if (3 == variableId) {
            setUpiData((UpiDataResponse) variable);
        } else if (4 == variableId) {
            setViewModel((UpiViewModel) variable);
        } else {
            return false;
        }
        return true;
    }
}
