/*
 * Cancels fingerprint capture by calling the static DBSFingerprintCaptureActivity.finishWithError
 * on the activity with its ASP transaction id, the code "E998" and the message "Cancel".
 */
package com.torletec.dbsekycapi;

import android.view.View;

public final class FingerprintCancelListener implements View.OnClickListener {
    public final DBSFingerprintCaptureActivity activity;

    public FingerprintCancelListener(DBSFingerprintCaptureActivity dBSFingerprintCaptureActivity) {
        this.activity = dBSFingerprintCaptureActivity;
    }

    @Override
    public final void onClick(View v) {
        DBSFingerprintCaptureActivity.finishWithError(this.activity, this.activity.aspTxnId, "E998", "Cancel");
    }
}
