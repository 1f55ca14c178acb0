/*
 * Gates the face-authentication button on the consent box: the ID in aadhaarInput must be present
 * and pass the same check as on the OTP screen, and the box must be ticked.
 */
package com.ixrotia.egov.esignaar;

import android.text.TextUtils;
import android.widget.CompoundButton;

public final class FaceConsentCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final FaceAuthenticationActivity activity;

    public FaceConsentCheckedListener(FaceAuthenticationActivity faceAuthenticationActivity) {
        this.activity = faceAuthenticationActivity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        FaceAuthenticationActivity faceAuthenticationActivity = this.activity;
        // Empty input unticks the box and disables the auth button before showing a prompt.
        if (TextUtils.isEmpty(faceAuthenticationActivity.aadhaarInput.getText().toString())) {
            faceAuthenticationActivity.consentCheckBox.setChecked(false);
            faceAuthenticationActivity.authButton.setEnabled(false);
            faceAuthenticationActivity.showMessage(faceAuthenticationActivity.getResources().getString(R.string.enteraadharvid));
            return;
        }
        // Fails unless d.b accepts the text and its length is 12 or 16; on failure the box is
        // unticked, but the auth button is left as it was.
        if (!androidx.camera.core.d.b(faceAuthenticationActivity.aadhaarInput.getText().toString()) || (faceAuthenticationActivity.aadhaarInput.getText().toString().length() != 12 && faceAuthenticationActivity.aadhaarInput.getText().toString().length() != 16)) {
            faceAuthenticationActivity.consentCheckBox.setChecked(false);
            faceAuthenticationActivity.showMessage(faceAuthenticationActivity.getResources().getString(R.string.validenteraadharvid));
        } else if (z) {
            faceAuthenticationActivity.consentCheckBox.setEnabled(false);
            faceAuthenticationActivity.authButton.setEnabled(true);
        } else {
            faceAuthenticationActivity.authButton.setEnabled(false);
            faceAuthenticationActivity.showMessage("Please agree all the conditions.");
        }
    }
}
