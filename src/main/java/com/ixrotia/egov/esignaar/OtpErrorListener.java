/*
 * Turns a failed Volley request on the OTP screen into a result message chosen by error type, then
 * closes the progress dialog if one was given.
 */
package com.ixrotia.egov.esignaar;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public final class OtpErrorListener implements Response.ErrorListener {
    public final OTPActivity activity;
    public final ProgressDialog dialog;

    public OtpErrorListener(OTPActivity otpActivity, ProgressDialog progressDialog) {
        this.activity = otpActivity;
        this.dialog = progressDialog;
    }

    @Override // com.android.volley.Response.ErrorListener
    public final void onErrorResponse(VolleyError volleyError) {
        volleyError.printStackTrace();
        // Network errors, including any subclass of NetworkError, get the network message;
        // timeouts get the timeout message; every other error gets the generic one.
        boolean z = volleyError instanceof com.android.volley.NetworkError;
        OTPActivity otpActivity = this.activity;
        if (z) {
            OTPActivity.returnResult(otpActivity, otpActivity.getResources().getString(R.string.Somethingwentwrongfornetwork));
        } else if (volleyError instanceof TimeoutError) {
            OTPActivity.returnResult(otpActivity, otpActivity.getResources().getString(R.string.Timeoutforconnectionexceeded));
        } else {
            OTPActivity.returnResult(otpActivity, otpActivity.getResources().getString(R.string.Somethingwentwrong));
        }
        // The dialog is optional, and a null one is skipped.
        ProgressDialog progressDialog = this.dialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
