/*
 * Keeps the OTP screen's views in step with an OkycViewModel's three observables: isVerified
 * drives the loading state, timerSeconds drives the resend countdown, and captureText drives the
 * OTP input and whether submit is enabled. Observable callbacks, setVariable and invalidateAll
 * only set bits in mDirtyFlags and request a rebind. executeBindings later takes and clears those
 * bits, reads just the observables whose bits are set, and writes only the views those bits
 * affect. Registration slots 0, 1 and 2 tie each observable back to dirty bits 1, 2 and 4.
 */
package com.torvenor.kyc_offline.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torvenor.kyc_offline.R;
import com.torvenor.kyc_offline.viewmodel.OkycViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;

import in.torvenor.sdk.gateway.ui.custom.TorvenorCircularProgress;

public final class OtpScreenBinding extends OtpScreenBaseBinding {

    /**
     * Maps layout ids to slots 6 to 14 of the array that mapBindings fills; slots 0 to 5 hold the
     * views the constructor casts and binds.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Handed to setTextWatcher as the text-attribute-changed listener, so it is notified whenever
     * the OTP input's text changes.
     */
    public final InputTextListener otpInputTextChanged = new InputTextListener(this, 2);
    // dirty bits: 1 loading, 2 timer, 4 OTP text, 8 view model, 16 one-time bindings
    public long mDirtyFlags = -1L;
    public final MaterialTextView mboundView2;

    static {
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

    public OtpScreenBinding(View root) {
        // Collects the root's views into a 15-slot array: 6 bound views plus the 9 id-only views
        // listed in sViewsWithIds.
        this(root, mapBindings(null, root, 15, null, sViewsWithIds));
    }

    private OtpScreenBinding(View root, Object[] bindings) {
        super(null, root, (TorvenorCircularProgress) bindings[5], (TextInputEditText) bindings[1],
                (RelativeLayout) bindings[0], (MaterialButton) bindings[4], (MaterialButton) bindings[3]);
        this.progressIndicator.setTag(null);
        this.mboundView2 = (MaterialTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.otpInput.setTag(null);
        this.rootLayout.setTag(null);
        this.submitButton.setTag(null);
        this.resendButton.setTag(null);
        // Attaches this binding to the root view so the binding can be found from that view later.
        setRootTag(root);
        // Sets the one-time bit 16 and schedules the first pass, so every view is written once
        // before any observable changes.
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Takes and clears the bits under the lock, so a change that arrives during this pass sets
        // fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        OkycViewModel viewModel = this.viewModel;
        String timerPrefix = null;
        ObservableBoolean loadingField;
        boolean isLoading;
        int progressVisibility;
        int secondsLeft;
        boolean timerFinished;
        String otpText;
        boolean otpComplete;
        int resendVisibility;
        int submitVisibility;
        boolean inputEnabled;
        // 0x1f covers all five base bits; if none is set, every value takes its default and no
        // view below is written.
        if ((0x1fL & dirtyFlags) != 0L) {
            // 0x19 combines the loading, view model and one-time bits, because the
            // loading-dependent views need refreshing when any of them changes.
            long loadingMask = dirtyFlags & 0x19L;
            if (loadingMask != 0L) {
                if (viewModel != null) {
                    loadingField = viewModel.isVerified;
                } else {
                    loadingField = null;
                }
                // Slot 0 listens to this observable and replaces any earlier one, so its changes
                // reach onFieldChange as localFieldId 0; a null field simply drops the listener.
                updateRegistration(0, loadingField);
                if (loadingField != null) {
                    isLoading = loadingField.get();
                } else {
                    isLoading = false;
                }
                if (loadingMask != 0L) {
                    if (isLoading) {
                        dirtyFlags |= 0x5000L;
                    } else {
                        dirtyFlags |= 0x2800L;
                    }
                }
                // 0 and 8 are View.VISIBLE and View.GONE: while loading, the spinner shows, submit
                // is hidden and the input is disabled.
                progressVisibility = isLoading ? 0 : 8;
                if (isLoading) {
                    submitVisibility = 8;
                } else {
                    submitVisibility = 0;
                }
                inputEnabled = !isLoading;
            } else {
                loadingField = null;
                progressVisibility = 0;
                isLoading = false;
                submitVisibility = 0;
                inputEnabled = false;
            }
            long timerMask = dirtyFlags & 0x1aL;
            if (timerMask != 0L) {
                ObservableInt timer;
                if (viewModel != null) {
                    timer = viewModel.timerSeconds;
                } else {
                    timer = null;
                }
                updateRegistration(1, timer);
                if (timer != null) {
                    secondsLeft = timer.get();
                } else {
                    secondsLeft = 0;
                }
                // Only a negative count ends the timer; at 0 the countdown text still shows and
                // the resend button stays hidden.
                timerFinished = secondsLeft < 0;
                if (timerMask != 0L) {
                    // 544 includes bit 0x20, which makes the countdown string below get built;
                    // 1088 sets 0x40 instead, so a finished timer builds none.
                    dirtyFlags |= timerFinished ? 1088L : 544L;
                }
                if (!timerFinished) {
                    resendVisibility = 8;
                } else {
                    resendVisibility = 0;
                }
            } else {
                secondsLeft = 0;
                timerFinished = false;
                resendVisibility = 0;
            }
            // 0x1d adds the loading bit to the text bits because the submit button's enabled state
            // depends on both.
            long otpMask = dirtyFlags & 0x1dL;
            if (otpMask != 0L) {
                ObservableField<?> otpField;
                if (viewModel != null) {
                    otpField = viewModel.captureText;
                } else {
                    otpField = null;
                }
                updateRegistration(2, otpField);
                if (otpField != null) {
                    otpText = (String) otpField.get();
                } else {
                    otpText = null;
                }
                // Exactly six characters count as complete, with null treated as length 0: "12345"
                // gives false, "123456" true and "1234567" false.
                otpComplete = (otpText != null ? otpText.length() : 0) == 6;
                if (otpMask != 0L) {
                    if (otpComplete) {
                        // 0x100 marks a complete OTP and triggers the second read of the loading
                        // flag below.
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }
            } else {
                otpText = null;
                otpComplete = false;
            }
        } else {
            loadingField = null;
            otpText = null;
            progressVisibility = 0;
            otpComplete = false;
            isLoading = false;
            resendVisibility = 0;
            secondsLeft = 0;
            timerFinished = false;
            inputEnabled = false;
            submitVisibility = 0;
        }
        // Built only when bit 0x20 is set; with 30 seconds left it reads "Didn't get OTP? Resend
        // in 30 seconds".
        String resendText = (dirtyFlags & 0x20L) != 0L ? "Didn't get OTP? Resend in " + secondsLeft + " seconds" : null;
        boolean submitEnabled;
        // When only the OTP text changed, the first block skipped the loading flag and left
        // inputEnabled false, so a complete OTP re-reads isVerified here to get the real value.
        if ((0x100L & dirtyFlags) != 0L) {
            if (viewModel != null) {
                loadingField = viewModel.isVerified;
            }
            submitEnabled = false;
            updateRegistration(0, loadingField);
            if (loadingField != null) {
                isLoading = loadingField.get();
            }
            if ((dirtyFlags & 0x19L) != 0L) {
                if (isLoading) {
                    dirtyFlags |= 0x5000L;
                } else {
                    dirtyFlags |= 0x2800L;
                }
            }
            inputEnabled = !isLoading;
        } else {
            submitEnabled = false;
        }
        long timerMask = 0x1aL & dirtyFlags;
        if (timerMask != 0L) {
            // A finished timer replaces the countdown with the bare prompt, which appears next to
            // the now-visible resend button.
            if (timerFinished) {
                timerPrefix = "Didn't get OTP? ";
                resendText = timerPrefix;
            }
        } else {
            resendText = timerPrefix;
        }
        long otpMask = 0x1dL & dirtyFlags;
        // the submit button is enabled only for a complete OTP while nothing is loading
        if (otpMask != 0L && otpComplete) {
            // Example: "123456" with isVerified false enables submit; with isVerified true, or
            // with "1234", submit stays disabled.
            submitEnabled = inputEnabled;
        }
        if ((dirtyFlags & 0x19L) != 0L) {
            progressIndicator.setVisibility(progressVisibility);
            otpInput.setEnabled(inputEnabled);
            submitButton.setVisibility(submitVisibility);
        }
        if (timerMask != 0L) {
            TextViewBindingAdapter.setText(mboundView2, resendText);
            resendButton.setVisibility(resendVisibility);
        }
        // 0x1c leaves out the loading and timer bits, so spinner or countdown changes do not
        // rewrite the input; setText also skips the write when the text is unchanged, so echoed
        // input does not reset the field.
        if ((0x1cL & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(otpInput, otpText);
        }
        // Bit 16 is set only by invalidateAll, so the watcher is attached on full passes, not on
        // every change.
        if ((dirtyFlags & 0x10L) != 0L) {
            TextViewBindingAdapter.setTextWatcher(otpInput, null, null, null, otpInputTextChanged);
        }
        if (otpMask != 0L) {
            submitButton.setEnabled(submitEnabled);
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
            // Assigns bit 16 rather than ORing it in; because bit 16 is in every mask tested in
            // executeBindings, a full pass re-reads all observables and writes every view.
            mDirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0, 1 and 2 (isVerified, timerSeconds, captureText) map to dirty bits 1, 2 and 4.
        // Only fieldId 0, a whole-object change, counts, and returning true tells the framework to
        // rebind.
        boolean changed = false;
        if (localFieldId != 0) {
            if (localFieldId != 1) {
                if (localFieldId != 2) {
                    return false;
                }
                if (fieldId == 0) {
                    synchronized (this) {
                        mDirtyFlags |= 4L;
                        changed = true;
                    }
                }
                return changed;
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
        // Only variable id 4 is accepted: it stores the view model, sets bit 8 so every observable
        // is re-registered against it, and schedules a pass; other ids return false.
        if (4 == variableId) {
            viewModel = (OkycViewModel) variable;
            synchronized (this) {
                mDirtyFlags |= 8L;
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
