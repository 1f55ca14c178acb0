/*
 * Keeps the share-code screen in step with an OkycViewModel. errorText is read as the code text,
 * which fills the input and enables submit at exactly four characters. isSubmitting is the loading
 * flag that swaps the submit button for the progress indicator. Observable callbacks, setVariable
 * and invalidateAll set bits in mDirtyFlags and request a rebind, and executeBindings takes and
 * clears them and updates only the views those bits touch.
 */
package com.torvenor.kyc_offline.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torvenor.kyc_offline.R;
import com.torvenor.kyc_offline.viewmodel.OkycViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import in.torvenor.sdk.gateway.ui.custom.TorvenorCircularProgress;

public final class ShareCodeScreenBinding extends KycScreenBinding {
    /**
     * Maps layout ids to binding slots 4 to 11.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.top_scroll, 4);
        sViewsWithIds.put(R.id.share_code_layout, 5);
        sViewsWithIds.put(R.id.share_code_input_layout, 6);
        sViewsWithIds.put(R.id.consent_layout, 7);
        sViewsWithIds.put(R.id.consent_text_1, 8);
        sViewsWithIds.put(R.id.consent_text_2, 9);
        sViewsWithIds.put(R.id.consent_text_3, 10);
        sViewsWithIds.put(R.id.bottom_action, 11);
    }

    // dirty bits: 1 share code text, 2 loading, 4 view model, 8 one-time bindings
    public long mDirtyFlags;

    /**
     * The flags start at 0 and this constructor requests no pass, so the views stay unbound until
     * setVariable or invalidateAll sets a bit.
     */
    public ShareCodeScreenBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, TorvenorCircularProgress progressIndicator,
            MaterialButton submitButton, TextInputEditText codeInput, RelativeLayout rootLayout) {
        super(bindingComponent, root, progressIndicator, submitButton, codeInput, rootLayout);
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Takes and clears the bits under the lock, so a change during the pass is kept for the
        // next one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        OkycViewModel viewModel = this.viewModel;
        ObservableBoolean loadingField = null;
        String shareCode = null;
        int progressVisibility = 0;
        boolean codeComplete;
        int submitVisibility;
        if ((0xfL & dirtyFlags) != 0L) {
            // 0xd combines the text, view model and one-time bits.
            if ((dirtyFlags & 0xdL) != 0L) {
                ObservableField<?> codeField;
                if (viewModel != null) {
                    codeField = viewModel.errorText;
                } else {
                    codeField = null;
                }
                // Slot 0 listens to errorText, whose changes reach onFieldChange as localFieldId
                // 0.
                updateRegistration(0, codeField);
                if (codeField != null) {
                    shareCode = (String) codeField.get();
                } else {
                    shareCode = null;
                }
                // Exactly four characters enable submit, with null counting as 0: "123" gives
                // false, "1234" true and "12345" false.
                codeComplete = (shareCode != null ? shareCode.length() : 0) == 4;
            } else {
                shareCode = null;
                codeComplete = false;
            }
            // 0xe combines the loading, view model and one-time bits.
            long loadingMask = dirtyFlags & 0xeL;
            if (loadingMask != 0L) {
                if (viewModel != null) {
                    // With no view model the field stays null and loading reads as false.
                    loadingField = viewModel.isSubmitting;
                }
                updateRegistration(1, loadingField);
                boolean isLoading;
                if (loadingField != null) {
                    isLoading = loadingField.get();
                } else {
                    isLoading = false;
                }
                if (loadingMask != 0L) {
                    dirtyFlags |= isLoading ? 160L : 80L;
                }
                // 0 and 8 are View.VISIBLE and View.GONE: while submitting, the spinner shows and
                // submit is hidden; otherwise the reverse.
                if (isLoading) {
                    progressVisibility = 0;
                } else {
                    progressVisibility = 8;
                }
                if (isLoading) {
                    submitVisibility = 8;
                } else {
                    submitVisibility = 0;
                }
            } else {
                submitVisibility = 0;
            }
        } else {
            submitVisibility = 0;
            codeComplete = false;
        }
        if ((dirtyFlags & 0xeL) != 0L) {
            progressIndicator.setVisibility(progressVisibility);
            submitButton.setVisibility(submitVisibility);
        }
        // The enabled state ignores loading; setText skips the write when the text is unchanged.
        if ((dirtyFlags & 0xdL) != 0L) {
            submitButton.setEnabled(codeComplete);
            TextViewBindingAdapter.setText(codeInput, shareCode);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Bit 8 is in every mask executeBindings tests, so this forces a full re-read and
            // rewrite.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 (errorText) sets bit 1 and slot 1 (isSubmitting) sets bit 2, but only for fieldId
        // 0, a whole-object change; any other slot returns false.
        boolean changed = false;
        if (localFieldId != 0) {
            if (localFieldId != 1) {
                return false;
            }
            if (fieldId == 0) {
                synchronized (this) {
                    mDirtyFlags |= 2L;
                    changed = true;
                }
            }
            return changed;
        }
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean variableSet;
        // Only variable id 4 is accepted: it stores the view model, sets bit 4 and schedules a
        // pass; other ids return false.
        if (4 == variableId) {
            viewModel = (OkycViewModel) variable;
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            notifyPropertyChanged(4);
            super.requestRebind();
            variableSet = true;
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
