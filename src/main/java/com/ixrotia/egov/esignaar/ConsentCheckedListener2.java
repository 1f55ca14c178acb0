package com.ixrotia.egov.esignaar;

import android.text.TextUtils;
import android.widget.CompoundButton;

public final class ConsentCheckedListener2 implements CompoundButton.OnCheckedChangeListener {
    public final OTPActivity activity;

    public ConsentCheckedListener2(OTPActivity oTPActivity) {
        this.activity = oTPActivity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        OTPActivity oTPActivity = this.activity;
        // Empty input also disables Generate OTP, so it cannot run without an ID.
        if (oTPActivity.aadhaarInput.getText().toString() == null || TextUtils.isEmpty(oTPActivity.aadhaarInput.getText().toString())) {
            oTPActivity.consentCheckBox.setChecked(false);
            oTPActivity.generateOtpButton.setEnabled(false);
            oTPActivity.showMessage(oTPActivity.getResources().getString(R.string.enteraadharvid));
            return;
        }
        // Same rule as the other consent checks: must pass d.b and be 12 or 16 characters.
        if (!androidx.camera.core.d.b(oTPActivity.aadhaarInput.getText().toString()) || (oTPActivity.aadhaarInput.getText().toString().length() != 12 && oTPActivity.aadhaarInput.getText().toString().length() != 16)) {
            oTPActivity.consentCheckBox.setChecked(false);
            oTPActivity.showMessage(oTPActivity.getResources().getString(R.string.validenteraadharvid));
            return;
        }
        // Generate OTP turns on for any valid input, whether or not the box is ticked; consent is
        // sent as the string below.
        oTPActivity.generateOtpButton.setEnabled(true);
        if (z) {
            oTPActivity.consentCheckBox.setEnabled(false);
        }
        // Stored as the text "true"/"false", not a boolean.
        oTPActivity.consent = oTPActivity.consentCheckBox.isChecked() ? "true" : "false";
    }
}
