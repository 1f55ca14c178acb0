/*
 * Cancels the biometric screen by ending BiometricActivity through finishWithError with the
 * current ASP transaction id, the code "E998" and the message "Cancel".
 */
package com.torletec.dbsekycapi;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener {
    public final BiometricActivity activity;

    public CancelClickListener(BiometricActivity biometricActivity) {
        this.activity = biometricActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finishWithError(this.activity.aspTxnId, "E998", "Cancel");
    }
}
