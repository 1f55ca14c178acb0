package com.torvenor.kyc_offline.databinding;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;

import com.torvenor.kyc_offline.viewmodel.OkycViewModel;

/**
 * The inverse binding of a typed field: writes the input's text back to the view model. Kind 0 is
 * the Aadhaar number, 1 the captcha (aadhaar_screens), 2 the OTP (otp_screens).
 */
public final class InputTextListener implements InverseBindingListener {
    private final Object binding;
    private final int kind;

    public InputTextListener(Object binding, int kind) {
        this.binding = binding;
        this.kind = kind;
    }

    @Override
    public void onChange() {
        if (kind == 2) {
            OtpScreenBaseBinding otp = (OtpScreenBaseBinding) binding;
            set(otp.viewModel == null ? null : otp.viewModel.captureText, otp.otpInput.getText());
            return;
        }
        AadhaarInputBinding aadhaar = (AadhaarInputBinding) binding;
        OkycViewModel viewModel = aadhaar.mViewModel;
        if (viewModel == null) return;
        if (kind == 0) {
            set(viewModel.aadhaarNumber, aadhaar.textInput.getText());
        } else {
            set(viewModel.shareCode, aadhaar.secondTextInput.getText());
        }
    }

    private static void set(ObservableField<String> field, CharSequence text) {
        if (field != null) field.set(text == null ? null : text.toString());
    }
}
