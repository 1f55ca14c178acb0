/*
 * Handles the proceed tap on BiometricActivity. It reads the typed Aadhaar/VID number, rejects it
 * or asks for consent, and otherwise starts DBSFingerprintCaptureActivity with the number and the
 * activity's request details as extras.
 */
package com.torletec.dbsekycapi;

import android.content.Intent;
import android.view.View;

import com.google.firestore.v1.x0;

public final class AadhaarSubmitListener implements View.OnClickListener {
    public final BiometricActivity activity;

    public AadhaarSubmitListener(BiometricActivity biometricActivity) {
        this.activity = biometricActivity;
    }

    @Override
    public final void onClick(View v) {
        String aaadhaar = this.activity.aadhaarInput.getText().toString();
        // Hyphens are removed before checking, so "1234-5678-9012" counts as 12 characters.
        aaadhaar = aaadhaar.replace("-","");

        // && binds tighter than ||, so the number fails when its length is neither 12 nor 16, or
        // when c.y returns false for it.
        if (aaadhaar.length() != 12 && aaadhaar.length() != 16 || !com.google.mlkit.vision.common.internal.c.y(aaadhaar)) {
            x0.G(this.activity, "Invalid Aadhaar / VID number!");
        } else {
            if (!this.activity.consentCheckBox.isChecked()) {
                x0.G(this.activity, "Please Select Consent");
            } else {
                Intent intent = new Intent(activity, DBSFingerprintCaptureActivity.class);
                intent.putExtra("Aadhaar_No", aaadhaar);
                intent.putExtra("API_PARAMS", activity.apiParams);
                intent.putExtra("CONSENT", activity.consentText);
                intent.putExtra("ASP_TXN", activity.aspTxnId);
                intent.putExtra("CONSENT_LANGUAGE", "ENGLISH");
                intent.putExtra("AUTH_MODE",activity.authMode);
                // Request code 1 identifies this launch when its result returns to
                // BiometricActivity.
                activity.startActivityForResult(intent,1);
            }
        }
    }
}
