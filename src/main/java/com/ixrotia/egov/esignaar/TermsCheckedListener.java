/*
 * Handles the biometric screen's consent box. The ID in aadhaarInput is checked first; a valid
 * tick starts capture in mode 1 and enables the primary and secondary buttons, while an untick
 * resets and disables the device spinner and the action buttons.
 */
package com.ixrotia.egov.esignaar;

import android.text.TextUtils;
import android.widget.CompoundButton;

public final class TermsCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final BiometricActivityPieSupport activity;

    public TermsCheckedListener(BiometricActivityPieSupport biometricActivityPieSupport) {
        this.activity = biometricActivityPieSupport;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        BiometricActivityPieSupport biometricActivityPieSupport = this.activity;
        // Empty input unticks the box and shows a prompt; unlike on the OTP and face screens, no
        // button is disabled here.
        if (biometricActivityPieSupport.aadhaarInput.getText().toString() == null || TextUtils.isEmpty(biometricActivityPieSupport.aadhaarInput.getText().toString())) {
            biometricActivityPieSupport.consentCheckBox.setChecked(false);
            biometricActivityPieSupport.showMessage(biometricActivityPieSupport.getResources().getString(R.string.enteraadharvid));
            return;
        }
        // Requires d.b to accept the text and a length of exactly 12 or 16.
        if (!androidx.camera.core.d.b(biometricActivityPieSupport.aadhaarInput.getText().toString()) || (biometricActivityPieSupport.aadhaarInput.getText().toString().length() != 12 && biometricActivityPieSupport.aadhaarInput.getText().toString().length() != 16)) {
            biometricActivityPieSupport.consentCheckBox.setChecked(false);
            biometricActivityPieSupport.showMessage(biometricActivityPieSupport.getResources().getString(R.string.validenteraadharvid));
            return;
        }
        // A valid tick locks the box, so the user can't untick it afterwards.
        if (z) {
            biometricActivityPieSupport.consentCheckBox.setEnabled(false);
        }
        if (!biometricActivityPieSupport.consentCheckBox.isChecked()) {
            // Item 0 is selected before its view is disabled, so the view turned off belongs to
            // the reset selection.
            biometricActivityPieSupport.deviceSpinner.setSelection(0);
            biometricActivityPieSupport.deviceSpinner.getSelectedView().setEnabled(false);
            biometricActivityPieSupport.deviceSpinner.setEnabled(false);
            biometricActivityPieSupport.submitButton.setEnabled(false);
            biometricActivityPieSupport.primaryButton.setEnabled(false);
            biometricActivityPieSupport.secondaryButton.setEnabled(false);
            biometricActivityPieSupport.showMessage("Please agree all the conditions.");
            return;
        }
        // Uses the same mode and start call as the start button's listener, but the start button
        // isn't disabled here.
        biometricActivityPieSupport.captureMode = 1;
        BiometricActivityPieSupport.startCapture(biometricActivityPieSupport);
        biometricActivityPieSupport.primaryButton.setEnabled(true);
        biometricActivityPieSupport.secondaryButton.setEnabled(true);
    }
}
