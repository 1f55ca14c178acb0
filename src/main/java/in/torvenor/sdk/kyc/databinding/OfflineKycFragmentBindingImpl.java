/*
 * Binds the offline KYC fragment layout to an OKycViewModel: it shows the view model's progress
 * message in a text view and decides whether the linear progress bar is shown. Observable changes
 * in the view model set bits in mDirtyFlags, and executeBindings turns those bits into view
 * updates. The bar is shown when the captcha image is missing or an OTP is being sent while the
 * screen is AADHAAR, or when an OTP is being validated while the screen is OTP. executeBindings
 * works in stages, each setting derived bits that decide which later observables are read.
 */
package in.torvenor.sdk.kyc.databinding;

import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

import in.torvenor.sdk.kyc.BR;
import in.torvenor.sdk.kyc.R;
import in.torvenor.sdk.kyc.offline.OkycScreen;
import in.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel;

public class OfflineKycFragmentBindingImpl extends OfflineKycFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with no binding expressions are listed here so mapBindings can place them in slots
        // 3 to 6 of the bindings array. The constructor then hands those slots to the superclass.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.web_view_container, 3);
        sViewsWithIds.put(R.id.topLayout, 4);
        sViewsWithIds.put(R.id.powered_by, 5);
        sViewsWithIds.put(R.id.okyc_container, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final com.google.android.material.textview.MaterialTextView mboundView1;
    // dirty flag
    private  long mDirtyFlags = -1L;

    public OfflineKycFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: 0 is the root, 1 the message text, 2 the progress bar, and 3 to 6 come from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private OfflineKycFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five is the number of observable fields this binding can track, matching local field ids
        // 0 to 4 in onFieldChange.
        super(bindingComponent, root, 5
            , (androidx.fragment.app.FragmentContainerView) bindings[6]
            , (com.google.android.material.textview.MaterialTextView) bindings[5]
            , (com.google.android.material.progressindicator.LinearProgressIndicator) bindings[2]
            , (android.widget.RelativeLayout) bindings[4]
            , (androidx.fragment.app.FragmentContainerView) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The layout tags that data binding uses to find views are cleared once the views are
        // captured.
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.google.android.material.textview.MaterialTextView) bindings[1];
        this.mboundView1.setTag(null);
        this.progressBar.setTag(null);
        setRootTag(root);
        // All bindings are dirty at first, so the first pass sets every bound view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR, because 0x40 falls inside every mask that
                // executeBindings tests.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether from a field change, a new view model or invalidation, counts
            // as a pending rebind.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel variable is known here; any other id returns false so the caller
        // knows it was not taken.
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
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x20 falls inside both the 0x6f and 0x70 masks, so a new view model recomputes the
            // progress text and the bar visibility.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // The local field ids match those passed to updateRegistration in executeBindings: 0
        // sendingOtp, 1 validatingOtp, 2 captchaImage, 3 navigationObserver, 4 progressMessage.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelSendingOtp((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelValidatingOtp((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelCaptchaImage((ObservableField) object, fieldId);
            case 3 :
                return onChangeViewModelNavigationObserver((ObservableField) object, fieldId);
            case 4 :
                return onChangeViewModelProgressMessage((ObservableField) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelSendingOtp(ObservableBoolean ViewModelSendingOtp, int fieldId) {
        // Only a whole-value change (BR._all) marks the field dirty. Returning true tells the base
        // class the binding needs a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelValidatingOtp(ObservableBoolean ViewModelValidatingOtp, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCaptchaImage(ObservableField ViewModelCaptchaImage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelNavigationObserver(ObservableField ViewModelNavigationObserver, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelProgressMessage(ObservableField ViewModelProgressMessage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are copied and cleared under the lock, so a change that arrives during
            // this pass sets fresh bits for the next pass instead of being lost.
            mDirtyFlags = 0;
        }
        OKycViewModel viewModel = mViewModel;
        boolean captchaImageMissing;
        String viewModelProgressMessage;

        // 0x7f covers every source bit. 0x6f is every source bit except progressMessage and drives
        // the bar visibility. 0x70 is progressMessage, the view model or invalidation, and drives
        // the message text.
        if ((dirtyFlags & 0x7fL) != 0) {
            if ((dirtyFlags & 0x6fL) != 0) {
                // read viewModel.captchaImage
                ObservableField viewModelCaptchaImage = (viewModel != null) ? viewModel.getCaptchaImage() : null;
                updateRegistration(2, viewModelCaptchaImage);
                // The captcha counts as missing when the field or its Bitmap value is null. A null
                // view model therefore means a missing captcha.
                captchaImageMissing = ((viewModelCaptchaImage != null) ? (Bitmap) viewModelCaptchaImage.get() : null) == null;
                if ((dirtyFlags & 0x6fL) != 0) {
                    if (captchaImageMissing) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
            }
            else {
                captchaImageMissing = false;
            }
            if ((dirtyFlags & 0x70L) != 0) {
                // read viewModel.progressMessage
                ObservableField viewModelProgressMessageField = (viewModel != null) ? viewModel.getProgressMessage() : null;
                updateRegistration(4, viewModelProgressMessageField);
                viewModelProgressMessage = (viewModelProgressMessageField != null) ? (String) viewModelProgressMessageField.get() : null;
            }
            else {
                viewModelProgressMessage = null;
            }
        }
        else {
            captchaImageMissing = false;
            viewModelProgressMessage = null;
        }

        // a missing captcha or an OTP being sent counts as loading
        boolean captchaMissingOrSendingOtp;
        // sendingOtp is read, and listened to, only when a captcha image is present; a missing
        // captcha already means loading.
        if ((dirtyFlags & 0x8000L) != 0) {
            ObservableBoolean viewModelSendingOtp = (viewModel != null) ? viewModel.getSendingOtp() : null;
            updateRegistration(0, viewModelSendingOtp);
            captchaMissingOrSendingOtp = (viewModelSendingOtp != null) ? viewModelSendingOtp.get() : false;
        }
        else {
            captchaMissingOrSendingOtp = false;
        }
        if ((dirtyFlags & 0x6fL) != 0) {
            if (captchaImageMissing) {
                captchaMissingOrSendingOtp = true;
            }
            if ((dirtyFlags & 0x6fL) != 0) {
                // 0x400 means loading, which makes the code read the screen to test for AADHAAR.
                // 0x200 means not loading.
                if (captchaMissingOrSendingOtp) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
        }
        else {
            captchaMissingOrSendingOtp = false;
        }

        ObservableField viewModelNavigationObserver;
        OkycScreen viewModelScreen;
        boolean loadingOnAadhaar;
        // For example, after invalidateAll with a null captcha image, 0x10000 and then 0x400 are
        // set, and the current screen is compared with AADHAAR.
        if ((dirtyFlags & 0x400L) != 0) {
            // read viewModel.navigationObserver
            viewModelNavigationObserver = (viewModel != null) ? viewModel.getNavigationObserver() : null;
            updateRegistration(3, viewModelNavigationObserver);
            viewModelScreen = (viewModelNavigationObserver != null) ? (OkycScreen) viewModelNavigationObserver.get() : null;
            loadingOnAadhaar = viewModelScreen == OkycScreen.AADHAAR;
        }
        else {
            viewModelNavigationObserver = null;
            viewModelScreen = null;
            loadingOnAadhaar = false;
        }
        if ((dirtyFlags & 0x6fL) != 0) {
            // loadingOnAadhaar is true only when loading and the screen is AADHAAR. 0x100 records
            // true, and 0x80 records false, which leads to the OTP screen test below.
            if (!captchaMissingOrSendingOtp) {
                loadingOnAadhaar = false;
            }
            if ((dirtyFlags & 0x6fL) != 0) {
                if (loadingOnAadhaar) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
        }
        else {
            loadingOnAadhaar = false;
        }

        boolean onOtpScreen;
        if ((dirtyFlags & 0x80L) != 0) {
            if (viewModel != null) {
                viewModelNavigationObserver = viewModel.getNavigationObserver();
            }
            updateRegistration(3, viewModelNavigationObserver);
            // When the navigation field is null, the screen value read earlier, possibly null, is
            // compared with OTP.
            onOtpScreen = ((viewModelNavigationObserver != null) ? (OkycScreen) viewModelNavigationObserver.get() : viewModelScreen) == OkycScreen.OTP;
            if ((dirtyFlags & 0x80L) != 0) {
                if (onOtpScreen) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
        }
        else {
            onOtpScreen = false;
        }

        boolean progressVisible;
        // validatingOtp is read only on the OTP path, marked by 0x4000.
        if ((dirtyFlags & 0x4000L) != 0) {
            // read viewModel.validatingOtp
            ObservableBoolean viewModelValidatingOtp = (viewModel != null) ? viewModel.getValidatingOtp() : null;
            updateRegistration(1, viewModelValidatingOtp);
            progressVisible = (viewModelValidatingOtp != null) ? viewModelValidatingOtp.get() : false;
        }
        else {
            progressVisible = false;
        }
        // The validating value counts only when the OTP branch ran and the screen really is OTP.
        if ((dirtyFlags & 0x80L) == 0 || !onOtpScreen) {
            progressVisible = false;
        }

        int progressBarVisibility;
        if ((dirtyFlags & 0x6fL) != 0) {
            // Worked case: captcha present, sendingOtp false, screen OTP and validatingOtp true.
            // This gives 0x8000, 0x200, 0x80 and 0x4000, so the bar is VISIBLE. If validatingOtp
            // is false, the bar is GONE.
            if (loadingOnAadhaar) {
                progressVisible = true;
            }
            if ((dirtyFlags & 0x6fL) != 0) {
                dirtyFlags |= progressVisible ? 0x1000L : 0x800L;
            }
            progressBarVisibility = progressVisible ? View.VISIBLE : View.GONE;
        }
        else {
            progressBarVisibility = 0;
        }
        // batch finished
        if ((dirtyFlags & 0x70L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, viewModelProgressMessage);
        }
        if ((dirtyFlags & 0x6fL) != 0) {
            this.progressBar.setVisibility(progressBarVisibility);
        }
    }
}
