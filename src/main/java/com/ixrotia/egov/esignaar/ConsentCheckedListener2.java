/*
 * Checks the text in aadhaarInput each time the OTP screen's consent box changes; only a value
 * that passes the check keeps the box ticked and turns on the generate-OTP button.
 */
package com.ixrotia.egov.esignaar;

import android.text.TextUtils;
import android.widget.CompoundButton;

public final class ConsentCheckedListener2 implements CompoundButton.OnCheckedChangeListener {
    public final OTPActivity activity;

    public ConsentCheckedListener2(OTPActivity otpActivity) {
        this.activity = otpActivity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        OTPActivity otpActivity = this.activity;
        if (otpActivity.aadhaarInput.getText().toString() == null || TextUtils.isEmpty(otpActivity.aadhaarInput.getText().toString())) {
            otpActivity.consentCheckBox.setChecked(false);
            otpActivity.generateOtpButton.setEnabled(false);
            otpActivity.showMessage(otpActivity.getResources().getString(R.string.enteraadharvid));
            return;
        }
        // The text must pass d.b and be exactly 12 or 16 characters long; 15 characters, for
        // instance, untick the box. The generate button keeps its current state on this path.
        if (!androidx.camera.core.d.b(otpActivity.aadhaarInput.getText().toString()) || (otpActivity.aadhaarInput.getText().toString().length() != 12 && otpActivity.aadhaarInput.getText().toString().length() != 16)) {
            otpActivity.consentCheckBox.setChecked(false);
            otpActivity.showMessage(otpActivity.getResources().getString(R.string.validenteraadharvid));
            return;
        }
        // Valid input enables the button whether the box was ticked or unticked. Ticking also
        // locks the box, and consent records the box state as the text true or false.
        otpActivity.generateOtpButton.setEnabled(true);
        if (z) {
            otpActivity.consentCheckBox.setEnabled(false);
        }
        otpActivity.consent = otpActivity.consentCheckBox.isChecked() ? "true" : "false";
    }
}
