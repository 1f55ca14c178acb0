/*
 * Keeps the OTP screen's views in step with an OKycViewModel. It watches three observable fields:
 * validatingOtp, resentOtpTimer and otp. A change report for one of them sets a bit in mDirtyFlags
 * and requests a rebind, and executeBindings later reads those bits and writes only the affected
 * values into the views. Text typed in otpInput flows back through an inverse listener into
 * viewModel.otp, and button clicks arrive as numbered callbacks routed to the view model held at
 * click time. Bits 0x1, 0x2 and 0x4 track the three fields, 0x8 the view model itself and 0x10 a
 * full refresh.
 */
package in.torvenor.sdk.kyc.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import in.torvenor.sdk.kyc.BR;
import in.torvenor.sdk.kyc.R;

/**
 * Implements the click Listener so the two OnClickListener wrappers built in the constructor can
 * hand their click back to _internalCallbackOnClick with the id they were created with.
 */
public class OtpScreenBindingImpl extends OtpScreenBinding implements in.torvenor.sdk.kyc.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so mapBindings has no nested bindings to build.
        sIncludes = null;
        // Maps layout ids to slots 6 to 14 of the bindings array. Slots 0 to 5 are the views whose
        // tags the constructor clears, so every index cast in the constructor must match either
        // this table or those tagged views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.top_scroll, 6);
        sViewsWithIds.put(R.id.otp_layout, 7);
        sViewsWithIds.put(R.id.otp_input_layout, 8);
        sViewsWithIds.put(R.id.resend_otp_layout, 9);
        sViewsWithIds.put(R.id.consent_layout, 10);
        sViewsWithIds.put(R.id.consent_text_1, 11);
        sViewsWithIds.put(R.id.consent_text_2, 12);
        sViewsWithIds.put(R.id.consent_text_3, 13);
        sViewsWithIds.put(R.id.bottom_action, 14);
    }
    // views
    @NonNull
    private final com.google.android.material.textview.MaterialTextView mboundView2;
    /**
     * Proceed button listener, created with id 2, which _internalCallbackOnClick routes to
     * onProceedOtp.
     */
    private final android.view.View.OnClickListener mCallback2;
    /**
     * Resend button listener, created with id 1, which _internalCallbackOnClick routes to
     * resendOtp.
     */
    private final android.view.View.OnClickListener mCallback1;
    // Inverse Binding Event Handlers
    private InverseBindingListener otpInputandroidTextAttrChanged = new InverseBindingListener() {
        // Runs when otpInput's text changes, and is attached in the full-refresh pass of
        // executeBindings. The view model is copied to a local first, so a concurrent setViewModel
        // cannot swap it between the null check and the write.
        @Override
        public void onChange() {
            // pushes the typed text back into viewModel.otp
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(otpInput);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.otp
            androidx.databinding.ObservableField<java.lang.String> viewModelOtp = null;
            // viewModel
            in.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel viewModel = mViewModel;

            // With no view model, or no otp field on it, the typed text is dropped and nothing is
            // marked dirty.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelOtp = viewModel.getOtp();

                if (viewModelOtp != null) {
                    // Writing here makes the otp field notify this binding, so
                    // onChangeViewModelOtp sets bit 0x4 and the next pass writes the same text
                    // back into otpInput.
                    viewModelOtp.set(((java.lang.String) callbackArg_0));
                }
            }
        }
    };
    // dirty flag
    private long mDirtyFlags = -1L;

    /**
     * The 15 passed to mapBindings is the size of the bindings array, covering slots 0 to 14.
     */
    public OtpScreenBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private OtpScreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable slots, matching cases 0 to 2 in onFieldChange and the
        // updateRegistration calls in executeBindings. The casts must follow the parameter order
        // of the superclass constructor.
        super(bindingComponent, root, 3
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[14]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[10]
            , (com.google.android.material.textview.MaterialTextView) bindings[11]
            , (com.google.android.material.textview.MaterialTextView) bindings[12]
            , (com.google.android.material.textview.MaterialTextView) bindings[13]
            , (com.google.android.material.progressindicator.CircularProgressIndicator) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[8]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[7]
            , (android.widget.RelativeLayout) bindings[0]
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[9]
            , (androidx.core.widget.NestedScrollView) bindings[6]
            );
        // Clears the binding tags that mapBindings used to locate these views, so they carry no
        // stale marker.
        this.dgCaptchaProgress.setTag(null);
        this.mboundView2 = (com.google.android.material.textview.MaterialTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.otpInput.setTag(null);
        this.otpRootView.setTag(null);
        this.proceedButton.setTag(null);
        this.resendOtpButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new in.torvenor.sdk.kyc.generated.callback.OnClickListener(this, 2);
        mCallback1 = new in.torvenor.sdk.kyc.generated.callback.OnClickListener(this, 1);
        // Sets the full-refresh bit so the first pass computes every value and attaches the text
        // watcher and click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Replaces, rather than ORs, the flags with 0x10. Every mask in executeBindings includes
        // 0x10, so all views are recomputed.
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero bit, including the initial -1 before invalidateAll runs, counts as pending
        // work.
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
        // Only BR.viewModel is accepted. Any other id returns false and leaves the binding
        // unchanged.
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
        // Bit 0x8 is part of every field mask, so the next pass re-reads all three fields from the
        // new view model and re-registers them, dropping listeners on the old one's fields.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 is validatingOtp, 1 is
        // resentOtpTimer and 2 is otp.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelValidatingOtp((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelResentOtpTimer((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeViewModelOtp((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelValidatingOtp(androidx.databinding.ObservableBoolean ViewModelValidatingOtp, int fieldId) {
        // Only a whole-object change (BR._all) marks the field dirty. Any other property id
        // returns false and triggers no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelResentOtpTimer(androidx.databinding.ObservableInt ViewModelResentOtpTimer, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelOtp(androidx.databinding.ObservableField<java.lang.String> ViewModelOtp, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshots and clears the flags under the lock, so a change arriving during this pass
            // sets a fresh bit and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        in.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel viewModel = mViewModel;
        java.lang.String otpExpiredText = null;
        androidx.databinding.ObservableBoolean viewModelValidatingOtp = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelValidatingOtpBoolean0 = false;
        int ViewModelValidatingOtpBooleanTrueViewVISIBLEViewGONE = 0;
        int ViewModelValidatingOtpBooleanTrueViewGONEViewVISIBLE = 0;
        boolean viewModelValidatingOtpNot = false;
        androidx.databinding.ObservableInt viewModelResentOtpTimer = null;
        int viewModelResentOtpTimerInt0 = 0;
        boolean viewModelResentOtpTimer0 = false;
        int viewModelResentOtpTimer0ViewVISIBLEViewGONE = 0;
        androidx.databinding.ObservableField<java.lang.String> viewModelOtp = null;
        java.lang.String viewModelOtpGet = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelValueOfOtpLength6 = false;
        boolean ViewModelValidatingOtpBooleanTrueViewModelValueOfOtpLength60 = false;
        java.lang.String stringValueOfViewModelResentOtpTimer = null;

        // Mask 0x1f covers all five low bits. The branch bits ORed into the local copy below never
        // reach mDirtyFlags.
        if ((dirtyFlags & 0x1fL) != 0) {

            // Mask 0x19 means validatingOtp, the view model or a full refresh changed.
            if ((dirtyFlags & 0x19L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.validatingOtp
                        viewModelValidatingOtp = viewModel.getValidatingOtp();
                    }
                    // Registers slot 0 on the current field. Passing null, when there is no view
                    // model, drops any earlier listener in that slot.
                    updateRegistration(0, viewModelValidatingOtp);

                    if (viewModelValidatingOtp != null) {
                        // read viewModel.validatingOtp.get()
                        androidxDatabindingViewDataBindingSafeUnboxViewModelValidatingOtpBoolean0 = viewModelValidatingOtp.get();
                    }
                // Records in the local flags which branch was taken. These high bits live only for
                // this pass.
                if((dirtyFlags & 0x19L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxViewModelValidatingOtpBoolean0) {
                            dirtyFlags |= 0x5000L;
                    }
                    else {
                            dirtyFlags |= 0x2800L;
                    }
                }

                    // read viewModel.validatingOtp.get() ? View.VISIBLE : View.GONE
                    ViewModelValidatingOtpBooleanTrueViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelValidatingOtpBoolean0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read viewModel.validatingOtp.get() ? View.GONE : View.VISIBLE
                    ViewModelValidatingOtpBooleanTrueViewGONEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelValidatingOtpBoolean0) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read !viewModel.validatingOtp.get()
                    viewModelValidatingOtpNot = !androidxDatabindingViewDataBindingSafeUnboxViewModelValidatingOtpBoolean0;
            }
            // Mask 0x1a means resentOtpTimer, the view model or a full refresh changed.
            if ((dirtyFlags & 0x1aL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.resentOtpTimer
                        viewModelResentOtpTimer = viewModel.getResentOtpTimer();
                    }
                    updateRegistration(1, viewModelResentOtpTimer);

                    if (viewModelResentOtpTimer != null) {
                        // read viewModel.resentOtpTimer.get()
                        viewModelResentOtpTimerInt0 = viewModelResentOtpTimer.get();
                    }

                    // read viewModel.resentOtpTimer.get() < 0
                    viewModelResentOtpTimer0 = (viewModelResentOtpTimerInt0) < (0);
                if((dirtyFlags & 0x1aL) != 0) {
                    // Bit 0x40 marks an expired timer and 0x20 a running one. Bit 0x20 selects the
                    // countdown text built below.
                    if(viewModelResentOtpTimer0) {
                            dirtyFlags |= 0x440L;
                    }
                    else {
                            dirtyFlags |= 0x220L;
                    }
                }

                    // read viewModel.resentOtpTimer.get() < 0 ? View.VISIBLE : View.GONE
                    viewModelResentOtpTimer0ViewVISIBLEViewGONE = ((viewModelResentOtpTimer0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Mask 0x1d also includes the validatingOtp bit, because proceedButton's enabled state
            // depends on both otp and validatingOtp.
            if ((dirtyFlags & 0x1dL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.otp
                        viewModelOtp = viewModel.getOtp();
                    }
                    updateRegistration(2, viewModelOtp);

                    if (viewModelOtp != null) {
                        // read viewModel.otp.get()
                        viewModelOtpGet = viewModelOtp.get();
                    }

                    // read safeUnbox(viewModel.otp.get().length()) == 6
                    androidxDatabindingViewDataBindingSafeUnboxViewModelValueOfOtpLength6 = (androidx.databinding.ViewDataBinding.safeUnbox(((viewModelOtpGet) != null) ? (viewModelOtpGet.length()) : ((null)))) == (6);
                if((dirtyFlags & 0x1dL) != 0) {
                    // Bit 0x100 means the code is exactly 6 characters long, which later requires
                    // a current validatingOtp value.
                    if(androidxDatabindingViewDataBindingSafeUnboxViewModelValueOfOtpLength6) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
            }
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // For a timer of 30 this yields "Didn't get OTP? Resend in 30 seconds".
            stringValueOfViewModelResentOtpTimer = "Didn't get OTP? Resend in " + viewModelResentOtpTimerInt0 + " seconds";
        }
        // When only otp changed, the 0x19 block did not run, so validatingOtp is read and
        // registered here to decide whether proceed can be enabled.
        if ((dirtyFlags & 0x100L) != 0) {

                if (viewModel != null) {
                    // read viewModel.validatingOtp
                    viewModelValidatingOtp = viewModel.getValidatingOtp();
                }
                updateRegistration(0, viewModelValidatingOtp);

                if (viewModelValidatingOtp != null) {
                    // read viewModel.validatingOtp.get()
                    androidxDatabindingViewDataBindingSafeUnboxViewModelValidatingOtpBoolean0 = viewModelValidatingOtp.get();
                }
            if((dirtyFlags & 0x19L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxViewModelValidatingOtpBoolean0) {
                        dirtyFlags |= 0x5000L;
                }
                else {
                        dirtyFlags |= 0x2800L;
                }
            }

                // read !viewModel.validatingOtp.get()
                viewModelValidatingOtpNot = !androidxDatabindingViewDataBindingSafeUnboxViewModelValidatingOtpBoolean0;
        }
        // When the timer branch ran but the timer is not negative, the countdown text from above
        // is kept.
        if ((dirtyFlags & 0x1aL) != 0) {
            // timer below zero: the resend button is shown instead of the countdown
            if(viewModelResentOtpTimer0) {
                otpExpiredText = "Didn't get OTP? ";
                stringValueOfViewModelResentOtpTimer = otpExpiredText;
            }
        }
        else {
            stringValueOfViewModelResentOtpTimer = otpExpiredText;
        }
        if ((dirtyFlags & 0x1dL) != 0) {
            // Proceed is enabled only for a 6-character code while no validation is running.
            // Otherwise the flag stays false.
            if(androidxDatabindingViewDataBindingSafeUnboxViewModelValueOfOtpLength6) {
                    ViewModelValidatingOtpBooleanTrueViewModelValueOfOtpLength60 = viewModelValidatingOtpNot;
            }
        }
        // A running validation shows the progress indicator, hides proceed and locks the input.
        if ((dirtyFlags & 0x19L) != 0) {

                this.dgCaptchaProgress.setVisibility(ViewModelValidatingOtpBooleanTrueViewVISIBLEViewGONE);
                this.otpInput.setEnabled(viewModelValidatingOtpNot);
                this.proceedButton.setVisibility(ViewModelValidatingOtpBooleanTrueViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, stringValueOfViewModelResentOtpTimer);
                this.resendOtpButton.setVisibility(viewModelResentOtpTimer0ViewVISIBLEViewGONE);
        }
        // Mask 0x1c leaves out validatingOtp, so a validation state change never rewrites the
        // typed text.
        if ((dirtyFlags & 0x1cL) != 0) {

                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.otpInput, viewModelOtpGet);
        }
        // Runs only on a full refresh. The listeners read mViewModel when they fire, so a later
        // setViewModel needs no re-attachment.
        if ((dirtyFlags & 0x10L) != 0) {

                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.otpInput, null, null, null, otpInputandroidTextAttrChanged);
                this.proceedButton.setOnClickListener(mCallback2);
                this.resendOtpButton.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x1dL) != 0) {

                this.proceedButton.setEnabled(ViewModelValidatingOtpBooleanTrueViewModelValueOfOtpLength60);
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

        // The id is the one given to each OnClickListener in the constructor. With no view model
        // set, the click does nothing.
        switch(__internalId) {
            case 2: {

                viewModelJavaLangObjectNull = (viewModel) != (null);

                if (viewModelJavaLangObjectNull) {

                    // viewModel.onProceedOtp()
                    viewModel.onProceedOtp();
                }
                break;
            }
            case 1: {

                viewModelJavaLangObjectNull = (viewModel) != (null);

                if (viewModelJavaLangObjectNull) {

                    // viewModel.resendOtp()
                    viewModel.resendOtp();
                }
                break;
            }
        }
    }
}
