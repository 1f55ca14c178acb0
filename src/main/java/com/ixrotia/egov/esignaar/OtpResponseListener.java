/*
 * Handles the server reply to an OTP request. A reply that is empty or lacks the text xml is
 * treated as a failure, and action 2 passes the reply straight back. Otherwise the XML is turned
 * into JSON, status, message and error code are read into the activity, and the status decides
 * between returning the reply, showing error dialog 3, or counting a failed attempt. Each exit
 * below dismisses the progress dialog when one was given.
 */
package com.ixrotia.egov.esignaar;

import android.app.ProgressDialog;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public final class OtpResponseListener implements Response.Listener<String> {
    public final String action;
    public final OTPActivity activity;
    public final ProgressDialog dialog;

    public OtpResponseListener(OTPActivity otpActivity, String action, ProgressDialog progressDialog) {
        this.activity = otpActivity;
        this.action = action;
        this.dialog = progressDialog;
    }

    @Override // com.android.volley.Response.Listener
    public final void onResponse(String response) {
        ProgressDialog progressDialog = this.dialog;
        OTPActivity otpActivity = this.activity;
        try {
            // Null replies, empty replies and replies without the substring xml anywhere in them
            // all get the generic error.
            if (response == null || response.isEmpty() || !response.contains("xml")) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                OTPActivity.returnResult(otpActivity, otpActivity.getResources().getString(R.string.Somethingwentwrong));
                return;
            }
            // The entered OTP is cleared for every reply that passes the first check, including
            // cancellations and failures.
            otpActivity.otpInput.getText().clear();
            // Action 2 returns the raw reply and shows the cancel message without parsing it.
            if (this.action.equalsIgnoreCase("2")) {
                OTPActivity.returnResult(otpActivity, response);
                otpActivity.showMessage("User opted termination of eSign process by clicking Cancel button.");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                return;
            }
            JSONObject responseJson = XML.toJSONObject(response);
            // Status is reset to empty first, so a failed lookup below can be told apart from one
            // that succeeded.
            otpActivity.status = "";
            try {
                // Key names come from encrypted resources. If any lookup fails, the trace is
                // printed; a status that can't be read returns a generic error.
                JSONObject json = responseJson.getJSONObject(new String(otpActivity.cipher.doFinal(BaseActivity.decodeBytes(otpActivity.getResources().getString(R.string.n0a66a0713f3c2f1f6f733998b2efba93)))));
                otpActivity.status = json.getString(new String(otpActivity.cipher.doFinal(BaseActivity.decodeBytes(otpActivity.getResources().getString(R.string.ne21ccb3d6b6387623724fa9b149190de)))));
                otpActivity.messageText = json.getString(new String(otpActivity.cipher.doFinal(BaseActivity.decodeBytes(otpActivity.getResources().getString(R.string.n6fc762d02a9c0ab3539925ae1766082b)))));
                otpActivity.errorCode = json.getString(new String(otpActivity.cipher.doFinal(BaseActivity.decodeBytes(otpActivity.getResources().getString(R.string.n01ae87ec52edc1b94726f739b2b058bd)))));
            } catch (Exception e2) {
                e2.printStackTrace();
                // If status was read but a later key failed, processing goes on, and messageText
                // or errorCode keep whatever value they held before.
                if (otpActivity.status.isEmpty()) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    OTPActivity.returnResult(otpActivity, otpActivity.getResources().getString(R.string.Somethingwentwrong));
                    return;
                }
            }
            // Any status other than 0 is treated as success: the reply is returned and the success
            // message is shown.
            if (!otpActivity.status.equalsIgnoreCase("0")) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                OTPActivity.returnResult(otpActivity, response);
                otpActivity.showMessage(otpActivity.getResources().getString(R.string.eSignsuccessfullforgiveninputxmlrequest));
                return;
            }
            // Status 0 counts a failure. For example, the first failure gives failedAttempts 1 and
            // remainingAttempts 2; with error code 400 it then shows dialog 3 instead of returning
            // the reply.
            otpActivity.failedAttempts++;
            int i = otpActivity.failedAttempts;
            if (i < 3) {
                otpActivity.remainingAttempts = 3 - i;
                if (otpActivity.errorCode.equalsIgnoreCase("400")) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    otpActivity.showErrorDialog(3);
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    OTPActivity.returnResult(otpActivity, response);
                    otpActivity.showMessage(otpActivity.messageText);
                }
                return;
            }
            // The third failure, or any later one, returns the reply without a message and leaves
            // remainingAttempts as set by the last earlier failure.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            OTPActivity.returnResult(otpActivity, response);
        } catch (JSONException e3) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            e3.printStackTrace();
            OTPActivity.returnResult(otpActivity, otpActivity.getResources().getString(R.string.Somethingwentwrong));
        }
    }
}
