/*
 * Handles the server reply for the biometric screen and passes the outcome back through
 * returnResult. Empty or non-XML replies and any exception return a generic error; when action is
 * "2", compared ignoring case, the raw reply is returned with a cancellation alert. Otherwise
 * status, message and extra code are read under decrypted key names. Status "0" counts a failed
 * attempt in attemptCount, which persists on the activity, and any other status returns the reply
 * with the success resource message.
 */
package com.ixrotia.egov.esignaar;

import android.app.ProgressDialog;

import com.android.volley.Response;

public final class WithoutOTGSupportResponseListener implements Response.Listener<String> {
    public final WithoutOTGSupportBiometricActivity activity;
    public final ProgressDialog progressDialog;

    public WithoutOTGSupportResponseListener(WithoutOTGSupportBiometricActivity activity2, ProgressDialog progressDialog2) {
        this.activity = activity2;
        this.progressDialog = progressDialog2;
    }

    @Override
    public final void onResponse(String response) {
        ProgressDialog progressDialog2 = this.progressDialog;
        WithoutOTGSupportBiometricActivity withoutOTGSupportBiometricActivity = this.activity;
        try {
            // A null, empty or xml-free reply returns the generic error and then reaches the
            // shared dismiss at the end.
            if (response == null || response.isEmpty() || response.length() == 0 || !response.contains("xml")) {
                WithoutOTGSupportBiometricActivity.returnResult(withoutOTGSupportBiometricActivity, withoutOTGSupportBiometricActivity.getResources().getString(R.string.Somethingwentwrong));
            } else if (withoutOTGSupportBiometricActivity.action.equalsIgnoreCase("2")) {
                WithoutOTGSupportBiometricActivity.returnResult(withoutOTGSupportBiometricActivity, response);
                withoutOTGSupportBiometricActivity.showAlert("User opted termination of eSign process by clicking Cancel button.");
                // This branch closes the dialog itself and returns, skipping the shared dismiss.
                progressDialog2.dismiss();
                return;
            } else {
                // Malformed XML throws here and is caught below as the generic error.
                org.json.JSONObject xmlToJSONObj = org.json.XML.toJSONObject(response);
                String value = "";
                try {
                    // The response keys are stored encrypted in resources and decrypted before lookup.
                    org.json.JSONObject Resp = xmlToJSONObj.getJSONObject(new String(withoutOTGSupportBiometricActivity.cipher.doFinal(BaseActivity.toBytes(withoutOTGSupportBiometricActivity.getResources().getString(R.string.n0a66a0713f3c2f1f6f733998b2efba93)))));
                    value = Resp.getString(new String(withoutOTGSupportBiometricActivity.cipher.doFinal(BaseActivity.toBytes(withoutOTGSupportBiometricActivity.getResources().getString(R.string.ne21ccb3d6b6387623724fa9b149190de)))));
                    // Once value is set, failures reading the message or extra code are ignored,
                    // and those fields keep their earlier values.
                    withoutOTGSupportBiometricActivity.dialogMessage = new String(Resp.getString(new String(withoutOTGSupportBiometricActivity.cipher.doFinal(BaseActivity.toBytes(withoutOTGSupportBiometricActivity.getResources().getString(R.string.n6fc762d02a9c0ab3539925ae1766082b))))));
                    withoutOTGSupportBiometricActivity.extraText = new String(Resp.getString(new String(withoutOTGSupportBiometricActivity.cipher.doFinal(BaseActivity.toBytes(withoutOTGSupportBiometricActivity.getResources().getString(R.string.n01ae87ec52edc1b94726f739b2b058bd))))));
                } catch (Exception e) {
                    // A status that cannot be read is handled as the generic error by the outer catch.
                    if (value.isEmpty()) {
                        throw e;
                    }
                }
                if (value.equalsIgnoreCase("0")) {
                    withoutOTGSupportBiometricActivity.attemptCount++;
                    // For example, keyLength 3 and a second failure give attemptCount 2 and
                    // remainingAttempts 1.
                    int remainingAttempts = withoutOTGSupportBiometricActivity.keyLength - withoutOTGSupportBiometricActivity.attemptCount;
                    // The third failure returns the raw reply without an alert; the counter is not
                    // reset here.
                    if (withoutOTGSupportBiometricActivity.attemptCount >= 3) {
                        progressDialog2.dismiss();
                        WithoutOTGSupportBiometricActivity.returnResult(withoutOTGSupportBiometricActivity, response);
                        return;
                    } else if (withoutOTGSupportBiometricActivity.extraText.equalsIgnoreCase("300")) {
                        progressDialog2.dismiss();
                        withoutOTGSupportBiometricActivity.showAttemptsDialog(withoutOTGSupportBiometricActivity.keyLength, remainingAttempts);
                        return;
                    } else {
                        // Other failure codes return the reply and show the server's message, then
                        // fall through to the shared dismiss.
                        WithoutOTGSupportBiometricActivity.returnResult(withoutOTGSupportBiometricActivity, response);
                        withoutOTGSupportBiometricActivity.showAlert(withoutOTGSupportBiometricActivity.dialogMessage);
                    }
                } else {
                    WithoutOTGSupportBiometricActivity.returnResult(withoutOTGSupportBiometricActivity, response);
                    withoutOTGSupportBiometricActivity.showAlert(withoutOTGSupportBiometricActivity.getResources().getString(R.string.eSignsuccessfullforgiveninputxmlrequest));
                }
            }
            // This dismiss serves every path that doesn't return early; the dialog must be
            // non-null, since it is not checked here.
            progressDialog2.dismiss();
        } catch (Exception e2) {
            e2.printStackTrace();
            WithoutOTGSupportBiometricActivity.returnResult(withoutOTGSupportBiometricActivity, withoutOTGSupportBiometricActivity.getResources().getString(R.string.Somethingwentwrong));
            progressDialog2.dismiss();
        }
    }
}
