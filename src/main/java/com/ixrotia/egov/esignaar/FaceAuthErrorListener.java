/*
 * Reports a failed face-authentication request back through the activity after closing the
 * progress dialog.
 */
package com.ixrotia.egov.esignaar;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class FaceAuthErrorListener implements Response.ErrorListener {
    public final FaceAuthenticationActivity activity;
    public final ProgressDialog progressDialog;

    public FaceAuthErrorListener(FaceAuthenticationActivity activity2, ProgressDialog progressDialog2) {
        this.activity = activity2;
        this.progressDialog = progressDialog2;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        // The dialog is closed before returnResult, whereas the OTP error listeners show the error
        // first.
        FaceAuthenticationActivity.dismissDialog(this.activity, this.progressDialog);
        // NetworkError and TimeoutError get their own resource messages; any other VolleyError,
        // such as a server error response, returns the generic one.
        FaceAuthenticationActivity.returnResult(this.activity, error instanceof com.android.volley.NetworkError ? this.activity.getResources().getString(R.string.Somethingwentwrongfornetwork) : error instanceof com.android.volley.TimeoutError ? this.activity.getResources().getString(R.string.Timeoutforconnectionexceeded) : this.activity.getResources().getString(R.string.Somethingwentwrong));
    }
}
