/*
 * Hands a failed request from the biometric screen back through returnResult, with a message
 * chosen by error type, then closes the progress dialog.
 */
package com.ixrotia.egov.esignaar;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class WithoutOTGSupportErrorListener implements Response.ErrorListener {
    public final WithoutOTGSupportBiometricActivity activity;
    public final ProgressDialog progressDialog;

    public WithoutOTGSupportErrorListener(WithoutOTGSupportBiometricActivity activity2, ProgressDialog progressDialog2) {
        this.activity = activity2;
        this.progressDialog = progressDialog2;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        // Network and timeout errors have their own resource strings and any other VolleyError
        // gets the generic one; the result goes back before the dialog closes.
        WithoutOTGSupportBiometricActivity.returnResult(this.activity, error instanceof com.android.volley.NetworkError ? this.activity.getResources().getString(R.string.Somethingwentwrongfornetwork) : error instanceof com.android.volley.TimeoutError ? this.activity.getResources().getString(R.string.Timeoutforconnectionexceeded) : this.activity.getResources().getString(R.string.Somethingwentwrong));
        ProgressDialog progressDialog2 = this.progressDialog;
        // A null dialog is tolerated.
        if (progressDialog2 != null) {
            progressDialog2.dismiss();
        }
    }
}
