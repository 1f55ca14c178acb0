/*
 * Watches the OTP screen's text fields. Mode 0 resets consent when the ID field holds a length
 * that can't be valid, and any other mode tracks the OTP field and enables submission at six
 * characters.
 */
package com.ixrotia.egov.esignaar;

import android.text.Editable;
import android.text.TextWatcher;

public final class OtpTextWatcher implements TextWatcher {
    public final OTPActivity activity;
    public final int mode;

    public OtpTextWatcher(OTPActivity otpActivity, int i) {
        this.mode = i;
        this.activity = otpActivity;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        switch (this.mode) {
            case 0:
                // Resets for 1–11 or 13–15 characters, while empty text, 12, 16 or more than 16
                // characters leave the controls alone. For example, 14 characters untick and
                // re-enable the consent box and disable generate.
                if (editable.length() != 0 && ((editable.toString().length() > 12 && editable.toString().length() < 16) || editable.toString().length() < 12)) {
                    OTPActivity otpActivity = this.activity;
                    otpActivity.consentCheckBox.setChecked(false);
                    otpActivity.generateOtpButton.setEnabled(false);
                    otpActivity.consentCheckBox.setEnabled(true);
                }
                return;
            default:
                OTPActivity oTPActivity2 = this.activity;
                oTPActivity2.generateOtpButton.setEnabled(false);
                oTPActivity2.secondaryButton.setEnabled(false);
                // The OTP is copied on every edit, and the cursor is moved to the end.
                oTPActivity2.otp = oTPActivity2.otpInput.getText().toString();
                oTPActivity2.otpInput.setSelection(oTPActivity2.otpInput.getText().length());
                // Exactly 6 characters enable both buttons; any other length disables only the
                // left one, so the right button keeps its earlier state.
                if (oTPActivity2.otp.length() != 6) {
                    oTPActivity2.leftButton.setEnabled(false);
                } else {
                    oTPActivity2.rightButton.setVisibility(0);
                    oTPActivity2.leftButton.setEnabled(true);
                    oTPActivity2.rightButton.setEnabled(true);
                }
                // A new visibility listener is attached on each edit, replacing the earlier one.
                oTPActivity2.otpVisibilityToggle.setOnClickListener(new PasswordVisibilityClickListener(this));
                return;
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
