/*
 * Keeps the share-code screen's views in step with an OKycViewModel. It watches the shareCode and
 * downloadingXml observable fields, marks a dirty bit when one reports a change, and lets
 * executeBindings update only the affected views. Bits 0x1 and 0x2 track the two fields, 0x4 the
 * view model and 0x8 a full refresh. The share code is only written into the input; nothing here
 * copies typed text back to the view model. The one click listener, on the proceed button, calls
 * downloadXml on the view model held at click time.
 */
package in.torvenor.sdk.kyc.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import in.torvenor.sdk.kyc.BR;
import in.torvenor.sdk.kyc.R;

/**
 * Implements the click Listener so mCallback5 can hand proceed-button clicks back to
 * _internalCallbackOnClick.
 */
public class ShareCodeScreenBindingImpl extends ShareCodeScreenBinding implements in.torvenor.sdk.kyc.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps layout ids to slots 4 to 11 of the bindings array. Slots 0 to 3 are the root
        // layout, input, proceed button and progress indicator, whose tags the constructor clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.top_scroll, 4);
        sViewsWithIds.put(R.id.share_code_layout, 5);
        sViewsWithIds.put(R.id.share_code_input_layout, 6);
        sViewsWithIds.put(R.id.consent_layout, 7);
        sViewsWithIds.put(R.id.consent_text_1, 8);
        sViewsWithIds.put(R.id.consent_text_2, 9);
        sViewsWithIds.put(R.id.consent_text_3, 10);
        sViewsWithIds.put(R.id.bottom_action, 11);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Created with id 1, but the click handler ignores the id, so it always triggers downloadXml.
     */
    private final android.view.View.OnClickListener mCallback5;
    // dirty flag
    private long mDirtyFlags = -1L;

    public ShareCodeScreenBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the size of the bindings array, covering slots 0 to 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ShareCodeScreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable slots, matching cases 0 and 1 in onFieldChange.
        super(bindingComponent, root, 2
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[11]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[7]
            , (com.google.android.material.textview.MaterialTextView) bindings[8]
            , (com.google.android.material.textview.MaterialTextView) bindings[9]
            , (com.google.android.material.textview.MaterialTextView) bindings[10]
            , (com.google.android.material.progressindicator.CircularProgressIndicator) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[5]
            , (androidx.core.widget.NestedScrollView) bindings[4]
            );
        this.dgCaptchaProgress.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.proceedButton.setTag(null);
        this.shareCodeInput.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new in.torvenor.sdk.kyc.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask in executeBindings includes 0x8, so a full refresh recomputes all
                // views and attaches the click listener.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.viewModel is accepted. Any other id returns false and changes nothing.
        if (BR.viewModel == variableId) {
            setViewModel((in.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable in.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel ViewModel) {
        // Bit 0x4 is in both field masks, so the next pass re-reads and re-registers both fields
        // from the new model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is shareCode and slot 1 is downloadingXml, as registered in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelShareCode((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelDownloadingXml((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelShareCode(androidx.databinding.ObservableField<java.lang.String> ViewModelShareCode, int fieldId) {
        // Only a whole-object change (BR._all) triggers a rebind. Other property ids return false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDownloadingXml(androidx.databinding.ObservableBoolean ViewModelDownloadingXml, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the flags under the lock, so changes made during the pass get their
            // own later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelShareCodeLength4 = false;
        int ViewModelDownloadingXmlBooleanTrueViewVISIBLEViewGONE = 0;
        int ViewModelDownloadingXmlBooleanTrueViewGONEViewVISIBLE = 0;
        androidx.databinding.ObservableField<java.lang.String> viewModelShareCode = null;
        androidx.databinding.ObservableBoolean viewModelDownloadingXml = null;
        java.lang.String viewModelShareCodeGet = null;
        in.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel viewModel = mViewModel;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelDownloadingXmlBoolean0 = false;

        if ((dirtyFlags & 0xfL) != 0) {

            // Mask 0xd means shareCode, the view model or a full refresh changed.
            if ((dirtyFlags & 0xdL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.shareCode
                        viewModelShareCode = viewModel.getShareCode();
                    }
                    // Registers slot 0 on the current field. A null field, when there is no view
                    // model, drops any earlier listener.
                    updateRegistration(0, viewModelShareCode);

                    if (viewModelShareCode != null) {
                        // read viewModel.shareCode.get()
                        viewModelShareCodeGet = viewModelShareCode.get();
                    }

                    // read safeUnbox(viewModel.shareCode.get().length()) == 4
                    androidxDatabindingViewDataBindingSafeUnboxViewModelShareCodeLength4 = (androidx.databinding.ViewDataBinding.safeUnbox(((viewModelShareCodeGet) != null) ? (viewModelShareCodeGet.length()) : ((null)))) == (4);
            }
            // Mask 0xe means downloadingXml, the view model or a full refresh changed.
            if ((dirtyFlags & 0xeL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.downloadingXml
                        viewModelDownloadingXml = viewModel.getDownloadingXml();
                    }
                    updateRegistration(1, viewModelDownloadingXml);

                    if (viewModelDownloadingXml != null) {
                        // read viewModel.downloadingXml.get()
                        androidxDatabindingViewDataBindingSafeUnboxViewModelDownloadingXmlBoolean0 = viewModelDownloadingXml.get();
                    }
                // Marks the taken branch only in the local flags. These bits are not read later in
                // this pass.
                if((dirtyFlags & 0xeL) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxViewModelDownloadingXmlBoolean0) {
                            dirtyFlags |= 0xa0L;
                    }
                    else {
                            dirtyFlags |= 0x50L;
                    }
                }

                    // read viewModel.downloadingXml.get() ? View.VISIBLE : View.GONE
                    ViewModelDownloadingXmlBooleanTrueViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelDownloadingXmlBoolean0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read viewModel.downloadingXml.get() ? View.GONE : View.VISIBLE
                    ViewModelDownloadingXmlBooleanTrueViewGONEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelDownloadingXmlBoolean0) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }
        // While downloading, the progress indicator is shown and proceedButton is hidden, and the
        // reverse once it finishes.
        if ((dirtyFlags & 0xeL) != 0) {

                this.dgCaptchaProgress.setVisibility(ViewModelDownloadingXmlBooleanTrueViewVISIBLEViewGONE);
                this.proceedButton.setVisibility(ViewModelDownloadingXmlBooleanTrueViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0xdL) != 0) {

                // Proceed is enabled only for a share code exactly 4 characters long.
                this.proceedButton.setEnabled(androidxDatabindingViewDataBindingSafeUnboxViewModelShareCodeLength4);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.shareCodeInput, viewModelShareCodeGet);
        }
        if ((dirtyFlags & 0x8L) != 0) {

                // Attached only on a full refresh. The handler reads mViewModel at click time, so
                // a model swap needs no re-attachment.
                this.proceedButton.setOnClickListener(mCallback5);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int __internalId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        in.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;

        // With no view model set, the click does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

            // viewModel.downloadXml()
            viewModel.downloadXml();
        }
    }
}
