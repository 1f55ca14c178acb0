/*
 * Keeps the Aadhaar input screen in step with OkycViewModel. Each observable field of the view
 * model is registered under a local id, a change ORs that id's bit into mDirtyFlags, and
 * executeBindings later re-reads only the affected observables and pushes them into the views.
 * Bits 0x1 to 0x20 stand for isLoading, consentText, pendingMessage, shareCode, otpCode and
 * aadhaarNumber, 0x40 for a new view model and 0x80 for a full refresh, while higher bits are
 * marks set within a single pass. Every read and write of the flag word happens under the object's
 * lock.
 */
package com.torvenor.kyc_offline.databinding;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torvenor.kyc_offline.R;
import com.torvenor.kyc_offline.generated.callback.NoOpClickListener;
import com.torvenor.kyc_offline.viewmodel.OkycViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import in.torvenor.sdk.gateway.ui.custom.TorvenorCircularProgress;
import in.torvenor.sdk.kyc.offline.OKycBindingKt;

public final class AadhaarInputBindingImpl extends AadhaarInputBinding  {

    /**
     * Maps the layout ids of views that have ids but no bound expression to slots 9 to 17 of the
     * array mapBindings fills; slots 0 to 8 hold the bound views cast in the private constructor.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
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
    /**
     * Passed to setTextWatcher on textInput with index 0 and on secondTextInput with index 1, on
     * each full refresh.
     */
    public final InputTextListener inputTextWatcher = new InputTextListener(this, 0);
    public final InputTextListener secondInputTextWatcher = new InputTextListener(this, 1);
    /**
     * Starts at -1 so every bit reads dirty until the constructor's invalidateAll narrows it to
     * the full-refresh bit 0x80.
     */
    public long mDirtyFlags = -1L;
    /**
     * Attached to backButton on each full refresh; it is created in the constructor before
     * invalidateAll so it exists when that refresh runs.
     */
    public final NoOpClickListener mCallback30;

    public AadhaarInputBindingImpl(final View _root) {
        // 18 is the size of the array mapBindings returns, covering the nine bound views and the
        // nine id-only views listed in sViewsWithIds.
        this(_root, mapBindings(null, _root, 18, null, sViewsWithIds));
    }

    /**
     * Each bindings index must match the slot the layout assigned to that view; a mismatched index
     * shows up as a ClassCastException when the screen is built.
     */
    private AadhaarInputBindingImpl(final View _root, final Object[] bindings) {
        super(null, _root
            , (TextInputEditText) bindings[2], (TextInputLayout) bindings[1], (AppCompatImageView) bindings[6], (TextInputEditText) bindings[4], (TextInputLayout) bindings[3], (TorvenorCircularProgress) bindings[5], (MaterialButton) bindings[8], (AppCompatImageButton) bindings[7], (RelativeLayout) bindings[0]
            );
        // Clearing the tags removes the markers the binding used to find these views, leaving each
        // view's tag slot free.
        this.secondTextInput.setTag(null);
        this.secondTextInputLayout.setTag(null);
        this.textInput.setTag(null);
        this.textInputLayout.setTag(null);
        this.imageView.setTag(null);
        this.progressIndicator.setTag(null);
        this.submitButton.setTag(null);
        this.backButton.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(_root);
        // listeners
        mCallback30 = new NoOpClickListener();
        // Runs last so the first executeBindings sees 0x80 and installs the text watchers and the
        // click listener along with every value.
        invalidateAll();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // True both for the initial -1 and for any bit set by a field change or by
            // setVariable.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Replaces rather than ORs the flags, because 0x80 alone is enough: every mask
            // executeBindings tests for a view model field includes it.
            mDirtyFlags = 128L;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // variable id 4 is the view model
        if (4 == variableId) {
            // The new model's observables are not registered here; the 0x40 bit makes the next
            // executeBindings call updateRegistration for each of them, which moves the listener
            // off the old observable at that id.
            this.mViewModel = (OkycViewModel) variable;
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            notifyPropertyChanged(4);
            super.requestRebind();
        }
        else {
            // Unknown ids leave the flags untouched, and returning false tells the caller the
            // variable was not consumed.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids here must match the first argument of each updateRegistration call in
        // executeBindings; changing one side alone would mark the wrong view dirty.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsLoading((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelConsentText((ObservableField) object, fieldId);
            case 2 :
                return onChangeViewModelPendingMessage((ObservableField) object, fieldId);
            case 3 :
                return onChangeViewModelShareCode((ObservableField) object, fieldId);
            case 4 :
                return onChangeViewModelOtpCode((ObservableField) object, fieldId);
            case 5 :
                return onChangeViewModelAadhaarNumber((ObservableField) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsLoading(ObservableBoolean ViewModelIsLoading, int fieldId) {
        // fieldId 0 means the whole observable changed; any other property id is ignored and
        // reported as unhandled.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelConsentText(ObservableField ViewModelConsentText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPendingMessage(ObservableField ViewModelPendingMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelShareCode(ObservableField ViewModelShareCode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelOtpCode(ObservableField ViewModelOtpCode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAadhaarNumber(ObservableField ViewModelAadhaarNumber, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Copying and zeroing the flags in one locked step means a change arriving during this
        // pass sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        OkycViewModel viewModel = mViewModel;
        String viewModelConsentTextGetValue;
        Bitmap viewModelPendingMessageGetValue;
        boolean hasPendingMessage;
        String viewModelShareCodeGetValue;
        String viewModelOtpCodeGetValue;
        String viewModelAadhaarNumberGetValue;
        boolean hasConsentText;
        int progressVisibility;

        // Skipped only when no base bit is set; every value then keeps its default, and no setter
        // below runs because each apply mask is also zero.
        if ((dirtyFlags & 0xffL) != 0L) {
            // 0xc2 covers consentText, a new view model or a full refresh; consentText drives both
            // the error text and the error state of secondTextInputLayout.
            if ((dirtyFlags & 0xc2L) != 0L) {
                ObservableField viewModelConsentText;
                if (viewModel != null) {
                    viewModelConsentText = viewModel.consentText;
                } else {
                    viewModelConsentText = null;
                }
                updateRegistration(1, viewModelConsentText);
                if (viewModelConsentText != null) {
                    viewModelConsentTextGetValue = (String) viewModelConsentText.get();
                } else {
                    viewModelConsentTextGetValue = null;
                }
                // A null or empty string both count as no consent text, which turns the layout's
                // error state off.
                hasConsentText = !TextUtils.isEmpty(viewModelConsentTextGetValue);
            } else {
                viewModelConsentTextGetValue = null;
                hasConsentText = false;
            }
            // 0xc5 adds the isLoading bit to the image bits because the submit button depends on
            // both.
            long pendingFlags = dirtyFlags & 0xc5L;
            if (pendingFlags != 0L) {
                ObservableField viewModelPendingMessage;
                if (viewModel != null) {
                    viewModelPendingMessage = viewModel.pendingMessage;
                } else {
                    viewModelPendingMessage = null;
                }
                updateRegistration(2, viewModelPendingMessage);
                if (viewModelPendingMessage != null) {
                    viewModelPendingMessageGetValue = (Bitmap) viewModelPendingMessage.get();
                } else {
                    viewModelPendingMessageGetValue = null;
                }
                hasPendingMessage = viewModelPendingMessageGetValue != null;
                // 0x800 records that an image exists, and only that bit later causes isLoading to
                // be read.
                if (pendingFlags != 0L) {
                    if (hasPendingMessage) {
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }
                // 0xc4 narrows to changes of the image itself, so an isLoading change alone leaves
                // the progress indicator and the image untouched.
                long imageFlags = dirtyFlags & 0xc4L;
                if (imageFlags != 0L) {
                    boolean pendingMessageMissing = viewModelPendingMessageGetValue == null;
                    if (imageFlags != 0L) {
                        dirtyFlags |= pendingMessageMissing ? 512L : 256L;
                    }
                    // the progress is shown while the image is missing
                    if (!pendingMessageMissing) {
                        // 8 is View.GONE and 0 is View.VISIBLE.
                        progressVisibility = 8;
                    } else {
                        progressVisibility = 0;
                    }
                } else {
                    progressVisibility = 0;
                }
            } else {
                viewModelPendingMessageGetValue = null;
                hasPendingMessage = false;
                progressVisibility = 0;
            }
            // shareCode becomes the text of secondTextInput.
            if ((dirtyFlags & 0xc8L) != 0L) {
                ObservableField viewModelShareCode;
                if (viewModel != null) {
                    viewModelShareCode = viewModel.shareCode;
                } else {
                    viewModelShareCode = null;
                }
                updateRegistration(3, viewModelShareCode);
                if (viewModelShareCode != null) {
                    viewModelShareCodeGetValue = (String) viewModelShareCode.get();
                } else {
                    viewModelShareCodeGetValue = null;
                }
            } else {
                viewModelShareCodeGetValue = null;
            }
            // otpCode is shown as the error message of textInputLayout, not as field text.
            if ((dirtyFlags & 0xd0L) != 0L) {
                ObservableField viewModelOtpCode;
                if (viewModel != null) {
                    viewModelOtpCode = viewModel.otpCode;
                } else {
                    viewModelOtpCode = null;
                }
                updateRegistration(4, viewModelOtpCode);
                if (viewModelOtpCode != null) {
                    viewModelOtpCodeGetValue = (String) viewModelOtpCode.get();
                } else {
                    viewModelOtpCodeGetValue = null;
                }
            } else {
                viewModelOtpCodeGetValue = null;
            }
            // aadhaarNumber becomes the text of textInput.
            if ((dirtyFlags & 0xe0L) != 0L) {
                ObservableField viewModelAadhaarNumber;
                if (viewModel != null) {
                    viewModelAadhaarNumber = viewModel.aadhaarNumber;
                } else {
                    viewModelAadhaarNumber = null;
                }
                updateRegistration(5, viewModelAadhaarNumber);
                if (viewModelAadhaarNumber != null) {
                    viewModelAadhaarNumberGetValue = (String) viewModelAadhaarNumber.get();
                } else {
                    viewModelAadhaarNumberGetValue = null;
                }
            } else {
                viewModelAadhaarNumberGetValue = null;
            }
        } else {
            viewModelConsentTextGetValue = null;
            viewModelPendingMessageGetValue = null;
            viewModelShareCodeGetValue = null;
            viewModelOtpCodeGetValue = null;
            viewModelAadhaarNumberGetValue = null;
            hasPendingMessage = false;
            hasConsentText = false;
            progressVisibility = 0;
        }
        boolean notLoading;
        // isLoading is read and registered only when an image is present; with no image, submit
        // stays disabled whatever the loading state.
        if ((dirtyFlags & 0x800L) != 0L) {
            ObservableBoolean viewModelIsLoading;
            if (viewModel != null) {
                viewModelIsLoading = viewModel.isLoading;
            } else {
                viewModelIsLoading = null;
            }
            updateRegistration(0, viewModelIsLoading);
            // A missing isLoading observable counts as not loading.
            notLoading = !(viewModelIsLoading != null ? viewModelIsLoading.get() : false);
        } else {
            notLoading = false;
        }
        // Example: pendingMessage changes to a bitmap while isLoading is false, so pendingFlags is
        // 0x4, 0x800 is set, notLoading is true and submitEnabled is true; with a null bitmap,
        // submitEnabled is false.
        long pendingFlags = dirtyFlags & 0xc5L;
        // submit is enabled only when the image is present and nothing is loading
        boolean submitEnabled = pendingFlags != 0L && hasPendingMessage ? notLoading : false;
        // batch finished
        if ((dirtyFlags & 0xe0L) != 0L) {
            // TextViewBindingAdapter.setText skips the write when the content already matches, so
            // typing in the field is not disturbed by its own echo.
            TextViewBindingAdapter.setText(this.textInput, viewModelAadhaarNumberGetValue);
        }
        if ((dirtyFlags & 0x80L) != 0L) {
            // Installed only on full refresh; the last argument is the listener told of text
            // changes, and each field gets its own indexed InputTextListener.
            TextViewBindingAdapter.setTextWatcher(this.textInput, null, null, null, this.inputTextWatcher);
            TextViewBindingAdapter.setTextWatcher(this.secondTextInput, null, null, null, this.secondInputTextWatcher);
            this.backButton.setOnClickListener(mCallback30);
        }
        if ((dirtyFlags & 0xd0L) != 0L) {
            OKycBindingKt.setErrorMessage(this.textInputLayout, viewModelOtpCodeGetValue);
        }
        if ((dirtyFlags & 0xc4L) != 0L) {
            // loadImage receives null when no image is set, which is when the progress indicator
            // is made visible.
            OKycBindingKt.loadImage(this.imageView, viewModelPendingMessageGetValue);
            this.progressIndicator.setVisibility(progressVisibility);
        }
        if ((dirtyFlags & 0xc8L) != 0L) {
            TextViewBindingAdapter.setText(this.secondTextInput, viewModelShareCodeGetValue);
        }
        if ((dirtyFlags & 0xc2L) != 0L) {
            // The error state is switched before the message is set and follows whether
            // consentText is non-empty.
            this.secondTextInputLayout.setErrorEnabled(hasConsentText);
            OKycBindingKt.setErrorMessage(this.secondTextInputLayout, viewModelConsentTextGetValue);
        }
        if (pendingFlags != 0L) {
            // Written only when an image or loading bit changed, so other passes leave the
            // button's enabled state as it was.
            this.submitButton.setEnabled(submitEnabled);
        }
    }
}
