/*
 * Handles the face-authentication server reply and hands the outcome back through returnResult.
 * Empty or non-XML replies and any throwable return a generic error; when action is "2" the raw
 * reply is returned as a cancellation. Otherwise the XML is turned into JSON, and status, message
 * and extra code are read into the activity under decrypted key names. A status of "0" counts a
 * failed attempt in the activity's attemptCount, which persists across replies.
 */
package com.ixrotia.egov.esignaar;

import android.app.ProgressDialog;

import com.android.volley.Response;

public final class FaceAuthResponseListener implements Response.Listener<String> {
    public final FaceAuthenticationActivity activity;
    public final ProgressDialog progressDialog;

    public FaceAuthResponseListener(FaceAuthenticationActivity activity2, ProgressDialog progressDialog2) {
        this.activity = activity2;
        this.progressDialog = progressDialog2;
    }

    @Override
    public final void onResponse(String response) {
        ProgressDialog progressDialog2 = this.progressDialog;
        FaceAuthenticationActivity faceAuthenticationActivity = this.activity;
        try {
            // Any reply lacking the lowercase text xml, including a null or empty one, is treated
            // as a failure without parsing.
            if (response == null || response.isEmpty() || response.length() == 0 || !response.contains("xml")) {
                FaceAuthenticationActivity.dismissDialog(faceAuthenticationActivity, progressDialog2);
                FaceAuthenticationActivity.returnResult(faceAuthenticationActivity, faceAuthenticationActivity.getResources().getString(R.string.Somethingwentwrong));
            } else if (faceAuthenticationActivity.action.equals("2")) {
                FaceAuthenticationActivity.returnResult(faceAuthenticationActivity, response);
                faceAuthenticationActivity.showAlert(faceAuthenticationActivity.getResources().getString(R.string.cancelbtn));
                progressDialog2.dismiss();
                return;
            } else {
                // Malformed XML throws here and lands in the outer catch with the generic error.
                org.json.JSONObject xmlToJSONObj = org.json.XML.toJSONObject(response);
                // The status starts empty; an unreadable status is handed to the outer catch
                // and reported as an error.
                String value = "";
                try {
                    // The response keys are stored encrypted in resources and decrypted before lookup.
                    org.json.JSONObject Resp = xmlToJSONObj.getJSONObject(new String(faceAuthenticationActivity.cipher.doFinal(BaseActivity.toBytes(faceAuthenticationActivity.getResources().getString(R.string.n0a66a0713f3c2f1f6f733998b2efba93)))));
                    value = Resp.getString(new String(faceAuthenticationActivity.cipher.doFinal(BaseActivity.toBytes(faceAuthenticationActivity.getResources().getString(R.string.ne21ccb3d6b6387623724fa9b149190de)))));
                    faceAuthenticationActivity.dialogMessage = new String(Resp.getString(new String(faceAuthenticationActivity.cipher.doFinal(BaseActivity.toBytes(faceAuthenticationActivity.getResources().getString(R.string.n6fc762d02a9c0ab3539925ae1766082b))))));
                    faceAuthenticationActivity.extraText = new String(Resp.getString(new String(faceAuthenticationActivity.cipher.doFinal(BaseActivity.toBytes(faceAuthenticationActivity.getResources().getString(R.string.n01ae87ec52edc1b94726f739b2b058bd))))));
                } catch (Throwable th) {
                    th.printStackTrace();
                    // Once the status has been read, a failure on a later key is swallowed;
                    // dialogMessage or extraText then keep whatever an earlier reply left in them.
                    if (value.isEmpty()) {
                        throw th;
                    }
                }
                if (value.equalsIgnoreCase("0")) {
                    faceAuthenticationActivity.attemptCount++;
                    // For example, a keyLength of 3 after the first failure gives attemptCount 1
                    // and 2 remaining attempts.
                    int remainingAttempts = faceAuthenticationActivity.keyLength - faceAuthenticationActivity.attemptCount;
                    // The third failure returns the reply whatever extraText holds; attemptCount
                    // is not reset here.
                    if (faceAuthenticationActivity.attemptCount >= 3) {
                        progressDialog2.dismiss();
                        FaceAuthenticationActivity.returnResult(faceAuthenticationActivity, response);
                    } else if (faceAuthenticationActivity.extraText.equalsIgnoreCase("300") || faceAuthenticationActivity.extraText.equalsIgnoreCase("800")) {
                        progressDialog2.dismiss();
                        faceAuthenticationActivity.showAttemptsDialog(faceAuthenticationActivity.keyLength, remainingAttempts);
                    } else {
                        progressDialog2.dismiss();
                        FaceAuthenticationActivity.returnResult(faceAuthenticationActivity, response);
                        faceAuthenticationActivity.showAlert(faceAuthenticationActivity.dialogMessage);
                    }
                } else {
                    // Any status other than "0", not only one specific code, returns the reply
                    // with the success resource message.
                    progressDialog2.dismiss();
                    FaceAuthenticationActivity.returnResult(faceAuthenticationActivity, response);
                    faceAuthenticationActivity.showAlert(faceAuthenticationActivity.getResources().getString(R.string.eSignsuccessfullforgiveninputxmlrequest));
                }
            }
        } catch (Throwable th2) {
            th2.printStackTrace();
            FaceAuthenticationActivity.dismissDialog(faceAuthenticationActivity, progressDialog2);
            FaceAuthenticationActivity.returnResult(faceAuthenticationActivity, faceAuthenticationActivity.getResources().getString(R.string.Somethingwentwrong));
        }
    }
}
