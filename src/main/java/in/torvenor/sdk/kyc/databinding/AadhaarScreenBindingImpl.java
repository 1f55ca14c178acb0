/*
 * Keeps the aadhaar screen in step with the view model's aadhaar, captcha, error, captcha bitmap
 * and OTP-sending observables, copies typed text back into the model, and sends refresh and
 * proceed clicks to it. Each observable change sets one bit in mDirtyFlags under the object lock
 * and requests a rebind; executeBindings snapshots and clears the bits, then re-reads and
 * re-applies only the value groups whose masks match. Registration slots 0 to 5 map to bits 0x1 to
 * 0x20, 0x40 marks a new view model, and 0x80 a full pass that also installs the watchers and
 * click listeners.
 */
package in.torvenor.sdk.kyc.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import in.torvenor.sdk.kyc.BR;
import in.torvenor.sdk.kyc.R;

public class AadhaarScreenBindingImpl extends AadhaarScreenBinding implements in.torvenor.sdk.kyc.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts, so mapBindings only collects plain views of this layout.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps views that have an id but no bound expression to their slots 9 to 17 in the bindings
     * array; slots 0 to 8 belong to the views whose tags the constructor clears.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.top_scroll, 9);
        sViewsWithIds.put(R.id.aadhaar_number, 10);
        sViewsWithIds.put(R.id.captcha_layout, 11);
        sViewsWithIds.put(R.id.captcha_title, 12);
        sViewsWithIds.put(R.id.captcha_message, 13);
        sViewsWithIds.put(R.id.consent_layout, 14);
        sViewsWithIds.put(R.id.consent_text_1, 15);
        sViewsWithIds.put(R.id.consent_text_2, 16);
        sViewsWithIds.put(R.id.consent_text_3, 17);
    }
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    /**
     * Click listeners built once in the constructor: mCallback4 reports source id 2 (proceed
     * button) and mCallback3 source id 1 (refresh button) to _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener aadhaarEtandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Fires on text changes in aadhaarEt and copies the text into viewModel.getAadhaar(); if
        // mViewModel or its aadhaar field is null the typed text is not stored anywhere.
        @Override
        public void onChange() {
            // Inverse of viewModelAadhaar.get()
            //         is viewModelAadhaar.set((String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(aadhaarEt);
            // localize variables for thread safety
            // viewModel.getAadhaar()
            androidx.databinding.ObservableField<java.lang.String> viewModelAadhaar = null;
            // viewModel
            in.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel viewModel = mViewModel;
            // viewModel.getAadhaar() != null
            boolean viewModelAadhaarJavaLangObjectNull = false;
            // viewModel.getAadhaar()
            viewModelAadhaar = viewModel != null ? viewModel.getAadhaar() : null;

            viewModelAadhaarJavaLangObjectNull = (viewModelAadhaar) != (null);
            if (viewModelAadhaarJavaLangObjectNull) {




                viewModelAadhaar.set(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    private androidx.databinding.InverseBindingListener captchaEtandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Same as the aadhaar watcher, but reads captchaEt and writes into viewModel.getCaptcha(),
        // dropping the text when either is null.
        @Override
        public void onChange() {
            // Inverse of viewModelCaptcha.get()
            //         is viewModelCaptcha.set((String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(captchaEt);
            // localize variables for thread safety
            // viewModel.getCaptcha()
            androidx.databinding.ObservableField<java.lang.String> viewModelCaptcha = null;
            // viewModel.getCaptcha() != null
            boolean viewModelCaptchaJavaLangObjectNull = false;
            // viewModel
            in.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel viewModel = mViewModel;
            // viewModel.getCaptcha()
            viewModelCaptcha = viewModel != null ? viewModel.getCaptcha() : null;

            viewModelCaptchaJavaLangObjectNull = (viewModelCaptcha) != (null);
            if (viewModelCaptchaJavaLangObjectNull) {




                viewModelCaptcha.set(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    // End Inverse Binding Event Handlers

    public AadhaarScreenBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the size of the bindings array: the nine tagged views in slots 0 to 8 plus the
        // nine id-only views in slots 9 to 17.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private AadhaarScreenBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the number of observable slots onFieldChange handles; each array index below must
        // match the view's slot, for example rootView in 0 and topScroll in 9.
        super(bindingComponent, root, 6
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[1]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (com.google.android.material.textview.MaterialTextView) bindings[13]
            , (com.google.android.material.textview.MaterialTextView) bindings[12]
            , (android.widget.LinearLayout) bindings[14]
            , (com.google.android.material.textview.MaterialTextView) bindings[15]
            , (com.google.android.material.textview.MaterialTextView) bindings[16]
            , (com.google.android.material.textview.MaterialTextView) bindings[17]
            , (com.google.android.material.progressindicator.CircularProgressIndicator) bindings[5]
            , (com.google.android.material.button.MaterialButton) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[7]
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.core.widget.NestedScrollView) bindings[9]
            );
        // Clears the binding tags on the views that were located through them, leaving the tags
        // empty for other use.
        this.aadhaarEt.setTag(null);
        this.aadhaarEtLayout.setTag(null);
        this.captcha.setTag(null);
        this.captchaEt.setTag(null);
        this.captchaEtLayout.setTag(null);
        this.dgCaptchaProgress.setTag(null);
        this.proceedButton.setTag(null);
        this.refreshCaptchaButton.setTag(null);
        this.rootView.setTag(null);
        // Records this binding on the root view so a later bind on that view can find it.
        setRootTag(root);
        // listeners
        mCallback4 = new in.torvenor.sdk.kyc.generated.callback.OnClickListener(this, 2);
        mCallback3 = new in.torvenor.sdk.kyc.generated.callback.OnClickListener(this, 1);
        // The field initializer has already set every dirty bit; invalidateAll replaces them with
        // only 0x80, which every mask in executeBindings contains, so the first pass reads all
        // values and installs the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs, because 0x80 alone already selects every group in
        // executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from any recorded change until executeBindings has taken and cleared the bits.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only the viewModel id is handled; any other id returns false to tell the caller the
        // variable was not used, and a value that is not an OKycViewModel throws
        // ClassCastException at the cast.
        boolean variableSet = true;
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
        // Bit 0x40 is in every section mask, so the next pass re-reads each observable from the
        // new model and moves the registrations onto them; a null model sends null values to every
        // bound view. Watchers and click listeners are not reinstalled, since they read mViewModel
        // when they fire.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration: 0 sendingOtp, 1 captchaError, 2
        // captchaImage, 3 captcha, 4 aadhaarError, 5 aadhaar. Returning true asks the base class
        // for a rebind, and an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelSendingOtp((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelCaptchaError((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelCaptchaImage((androidx.databinding.ObservableField<android.graphics.Bitmap>) object, fieldId);
            case 3 :
                return onChangeViewModelCaptcha((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelAadhaarError((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelAadhaar((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelSendingOtp(androidx.databinding.ObservableBoolean ViewModelSendingOtp, int fieldId) {
        // Only a change reported with fieldId equal to BR._all marks the bit; other property ids
        // are ignored. The five handlers below follow the same pattern for bits 0x2 to 0x20.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCaptchaError(androidx.databinding.ObservableField<java.lang.String> ViewModelCaptchaError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCaptchaImage(androidx.databinding.ObservableField<android.graphics.Bitmap> ViewModelCaptchaImage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCaptcha(androidx.databinding.ObservableField<java.lang.String> ViewModelCaptcha, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAadhaarError(androidx.databinding.ObservableField<java.lang.String> ViewModelAadhaarError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAadhaar(androidx.databinding.ObservableField<java.lang.String> ViewModelAadhaar, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits under the lock means a change that arrives during this pass
        // sets fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelCaptchaError = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelCaptcha = null;
        java.lang.String viewModelCaptcha1 = null;
        androidx.databinding.ObservableBoolean viewModelSendingOtp = null;
        java.lang.String viewModelAadhaarError = null;
        in.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel viewModel = mViewModel;
        androidx.databinding.ObservableField<java.lang.String> viewModelCaptchaError1 = null;
        int viewModelCaptchaImageJavaLangObjectNullViewGONEViewVISIBLE = 0;
        androidx.databinding.ObservableField<java.lang.String> viewModelAadhaarError1 = null;
        android.graphics.Bitmap viewModelCaptchaImage = null;
        boolean viewModelCaptchaImageJavaLangObjectNull = false;
        androidx.databinding.ObservableField<java.lang.String> viewModelAadhaar = null;
        java.lang.String viewModelAadhaar1 = null;
        boolean viewModelSendingOtpGet = false;
        androidx.databinding.ObservableField<android.graphics.Bitmap> viewModelCaptchaImage1 = null;
        boolean viewModelSendingOtpJavaLangBooleanFalse = false;
        boolean viewModelCaptchaImageJavaLangObjectNullViewModelSendingOtpJavaLangBooleanFalse = false;
        boolean notEmptyViewModelCaptchaError = false;

        // Each inner mask is one observable's bit plus 0x40 and 0x80. Example: editing the captcha
        // sets 0x8, which only 0xc8 matches, so the pass re-reads the captcha text and calls
        // setText on captchaEt and nothing else.
        if ((dirtyFlags & 0xffL) != 0) {


            if ((dirtyFlags & 0xc2L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getCaptchaError()
                        viewModelCaptchaError1 = viewModel.getCaptchaError();
                    }
                    // Points slot 1 at the current captchaError observable so that its later
                    // changes reach onFieldChange; the same read-then-register step repeats for
                    // slots 2 to 5.
                    updateRegistration(1, viewModelCaptchaError1);


                    if (viewModelCaptchaError1 != null) {
                        // read viewModel.getCaptchaError().get()
                        viewModelCaptchaError = viewModelCaptchaError1.get();
                    }


                    // read !TextUtils.isEmpty(viewModel.getCaptchaError().get())
                    notEmptyViewModelCaptchaError = !android.text.TextUtils.isEmpty(viewModelCaptchaError);
            }
            // 0xc5 also holds 0x1 because the proceed button depends on both the bitmap and
            // sendingOtp, so an OTP-state change re-reads the bitmap too; 0xc4 leaves 0x1 out, so
            // such a change does not call loadImage again.
            if ((dirtyFlags & 0xc5L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getCaptchaImage()
                        viewModelCaptchaImage1 = viewModel.getCaptchaImage();
                    }
                    updateRegistration(2, viewModelCaptchaImage1);


                    if (viewModelCaptchaImage1 != null) {
                        // read viewModel.getCaptchaImage().get()
                        viewModelCaptchaImage = viewModelCaptchaImage1.get();
                    }


                    // read viewModel.getCaptchaImage().get() != null
                    viewModelCaptchaImageJavaLangObjectNull = (viewModelCaptchaImage) != (null);
                // With a bitmap present, 0x800 is added to the local copy so that the sendingOtp
                // block below runs; with no bitmap sendingOtp is neither read nor registered,
                // since the button ends up disabled either way.
                if((dirtyFlags & 0xc5L) != 0) {
                    if(viewModelCaptchaImageJavaLangObjectNull) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                // The progress indicator is the inverse of the bitmap: a null bitmap gives VISIBLE
                // and a set one gives GONE.
                if((dirtyFlags & 0xc4L) != 0) {
                    if(viewModelCaptchaImageJavaLangObjectNull) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }

                    // read viewModel.getCaptchaImage().get() != null ? View.GONE : View.VISIBLE
                    viewModelCaptchaImageJavaLangObjectNullViewGONEViewVISIBLE = ((viewModelCaptchaImageJavaLangObjectNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                }
            }
            if ((dirtyFlags & 0xc8L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getCaptcha()
                        viewModelCaptcha = viewModel.getCaptcha();
                    }
                    updateRegistration(3, viewModelCaptcha);


                    if (viewModelCaptcha != null) {
                        // read viewModel.getCaptcha().get()
                        viewModelCaptcha1 = viewModelCaptcha.get();
                    }
            }
            if ((dirtyFlags & 0xd0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getAadhaarError()
                        viewModelAadhaarError1 = viewModel.getAadhaarError();
                    }
                    updateRegistration(4, viewModelAadhaarError1);


                    if (viewModelAadhaarError1 != null) {
                        // read viewModel.getAadhaarError().get()
                        viewModelAadhaarError = viewModelAadhaarError1.get();
                    }
            }
            if ((dirtyFlags & 0xe0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getAadhaar()
                        viewModelAadhaar = viewModel.getAadhaar();
                    }
                    updateRegistration(5, viewModelAadhaar);


                    if (viewModelAadhaar != null) {
                        // read viewModel.getAadhaar().get()
                        viewModelAadhaar1 = viewModelAadhaar.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x800L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getSendingOtp()
                    viewModelSendingOtp = viewModel.getSendingOtp();
                }
                updateRegistration(0, viewModelSendingOtp);


                // A null view model or observable leaves viewModelSendingOtpGet false, which is
                // treated as not sending.
                if (viewModelSendingOtp != null) {
                    // read viewModel.getSendingOtp().get()
                    viewModelSendingOtpGet = viewModelSendingOtp.get();
                }


                // read !viewModel.getSendingOtp().get()
                viewModelSendingOtpJavaLangBooleanFalse = !viewModelSendingOtpGet;
        }
        // batch finished

        if ((dirtyFlags & 0xc5L) != 0) {

                // read (viewModel.getCaptchaImage().get() != null ? true : false) && (!viewModel.getSendingOtp().get())
                viewModelCaptchaImageJavaLangObjectNullViewModelSendingOtpJavaLangBooleanFalse = ((viewModelCaptchaImageJavaLangObjectNull) ? (viewModelSendingOtpJavaLangBooleanFalse) : (false));
        }
        if ((dirtyFlags & 0xe0L) != 0) {

            // Model to view on bits 0x20, 0x40 or 0x80; the watcher installed below carries edits
            // from view to model.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.aadhaarEt, viewModelAadhaar1);
        }
        if ((dirtyFlags & 0x80L) != 0) {

            // Runs only on a 0x80 pass, because the watchers and click listeners look up
            // mViewModel at the moment they fire and so stay valid after the model changes.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.aadhaarEt, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, aadhaarEtandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.captchaEt, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, captchaEtandroidTextAttrChanged);
            this.proceedButton.setOnClickListener(mCallback4);
            this.refreshCaptchaButton.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            // Only the message is passed here; unlike captchaEtLayout below, aadhaarEtLayout has
            // no error-enabled toggle in this binding.
            in.torvenor.sdk.kyc.offline.OKycBindingKt.setErrorMessage(this.aadhaarEtLayout, viewModelAadhaarError);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            // Receives null while no bitmap is set, which is also when the progress indicator is
            // made visible.
            in.torvenor.sdk.kyc.offline.OKycBindingKt.loadImage(this.captcha, viewModelCaptchaImage);
            this.dgCaptchaProgress.setVisibility(viewModelCaptchaImageJavaLangObjectNullViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.captchaEt, viewModelCaptcha1);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            // Error display turns on only for a non-empty captchaError, so both null and an empty
            // string turn it off before the message is applied.
            this.captchaEtLayout.setErrorEnabled(notEmptyViewModelCaptchaError);
            in.torvenor.sdk.kyc.offline.OKycBindingKt.setErrorMessage(this.captchaEtLayout, viewModelCaptchaError);
        }
        if ((dirtyFlags & 0xc5L) != 0) {

            // Worked cases: bitmap set and sendingOtp false gives true; bitmap set and sendingOtp
            // true gives false; no bitmap gives false without reading sendingOtp.
            this.proceedButton.setEnabled(viewModelCaptchaImageJavaLangObjectNullViewModelSendingOtpJavaLangBooleanFalse);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id each OnClickListener was built with in the constructor: 1 for refresh
        // and 2 for proceed.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel.getOkycListener()
                in.torvenor.sdk.kyc.offline.OkycListener viewModelOkycListener = null;
                // viewModel.getOkycListener() != null
                boolean viewModelOkycListenerJavaLangObjectNull = false;
                // viewModel
                in.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                // A click with no view model, or with no OkycListener on it, does nothing.
                if (viewModelJavaLangObjectNull) {
                    // viewModel.getOkycListener()
                    viewModelOkycListener = viewModel.getOkycListener();

                    viewModelOkycListenerJavaLangObjectNull = (viewModelOkycListener) != (null);
                    if (viewModelOkycListenerJavaLangObjectNull) {


                        // Refresh goes to the listener held by the view model, not to the view
                        // model itself.
                        viewModelOkycListener.refreshCaptcha();
                    }
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel
                in.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                // A proceed click with no view model is ignored.
                if (viewModelJavaLangObjectNull) {


                    viewModel.onProceedAadhaar();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.sendingOtp
        flag 1 (0x2L): viewModel.captchaError
        flag 2 (0x4L): viewModel.captchaImage
        flag 3 (0x8L): viewModel.captcha
        flag 4 (0x10L): viewModel.aadhaarError
        flag 5 (0x20L): viewModel.aadhaar
        flag 6 (0x40L): viewModel
        flag 7 (0x80L): null
        flag 8 (0x100L): viewModel.captchaImage.get() != null ? View.GONE : View.VISIBLE
        flag 9 (0x200L): viewModel.captchaImage.get() != null ? View.GONE : View.VISIBLE
        flag 10 (0x400L): (viewModel.captchaImage.get() != null ? true : false) && (!viewModel.sendingOtp.get())
        flag 11 (0x800L): (viewModel.captchaImage.get() != null ? true : false) && (!viewModel.sendingOtp.get())
    flag mapping end*/
}
