/*
 * Handles the reply to an OTP generation request. Non-XML replies and JSON conversion failures
 * show a generic error; otherwise status, message text and error code are read into the activity
 * under decrypted key names. Status "1" resets resendCount, saves the reply and shows a notice,
 * error code 952 shows the server message as a notice, and anything else shows the raw reply as an
 * error. The progress dialog may be null, so every path checks it before dismissing.
 */
package com.ixrotia.egov.esignaar;

import android.app.ProgressDialog;

import com.android.volley.Response;

public final class OtpGenerateResponseListener implements Response.Listener<String> {
    public final OTPActivity activity;
    public final ProgressDialog progressDialog;

    public OtpGenerateResponseListener(OTPActivity activity2, ProgressDialog progressDialog2) {
        this.activity = activity2;
        this.progressDialog = progressDialog2;
    }

    @Override
    public final void onResponse(String response) {
        String message;
        ProgressDialog progressDialog2 = this.progressDialog;
        OTPActivity otpActivity = this.activity;
        try {
            if (response == null || response.isEmpty() || !response.contains("xml")) {
                OTPActivity.showError(otpActivity, otpActivity.getResources().getString(R.string.Somethingwentwrong));
                if (progressDialog2 != null) {
                    progressDialog2.dismiss();
                    return;
                }
                return;
            }
            // A malformed XML reply throws JSONException here, and the outer catch turns it into
            // the generic error.
            org.json.JSONObject xmlToJSONObj = org.json.XML.toJSONObject(response);
            // A reply whose fields can't be read leaves them empty, not as an earlier reply set them.
            otpActivity.status = "";
            otpActivity.errorCode = "";
            try {
                // The response keys are stored encrypted in resources and decrypted before lookup.
                org.json.JSONObject json = xmlToJSONObj.getJSONObject(new String(otpActivity.cipher.doFinal(BaseActivity.toBytes(otpActivity.getResources().getString(R.string.n0a66a0713f3c2f1f6f733998b2efba93)))));
                otpActivity.status = json.getString(new String(otpActivity.cipher.doFinal(BaseActivity.toBytes(otpActivity.getResources().getString(R.string.ne21ccb3d6b6387623724fa9b149190de)))));
                otpActivity.messageText = json.getString(new String(otpActivity.cipher.doFinal(BaseActivity.toBytes(otpActivity.getResources().getString(R.string.n6fc762d02a9c0ab3539925ae1766082b)))));
                otpActivity.errorCode = json.getString(new String(otpActivity.cipher.doFinal(BaseActivity.toBytes(otpActivity.getResources().getString(R.string.n01ae87ec52edc1b94726f739b2b058bd)))));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (otpActivity.status.equalsIgnoreCase("1")) {
                // A success clears the resend counter before the reply is stored.
                otpActivity.resendCount = 0;
                otpActivity.saveResponse(response);
                if (progressDialog2 != null) {
                    progressDialog2.dismiss();
                }
                message = "OTP is generated and sent to the registered mobile number.";
            } else if (otpActivity.errorCode.equalsIgnoreCase("952")) {
                if (progressDialog2 != null) {
                    progressDialog2.dismiss();
                }
                message = "" + otpActivity.messageText;
            } else {
                // Shows the whole raw reply text, not an extracted message.
                OTPActivity.showError(otpActivity, response);
                if (progressDialog2 != null) {
                    progressDialog2.dismiss();
                    return;
                }
                return;
            }
            OTPActivity.showNotice(otpActivity, message);
        } catch (org.json.JSONException e2) {
            e2.printStackTrace();
            OTPActivity.showError(otpActivity, otpActivity.getResources().getString(R.string.Somethingwentwrong));
            if (progressDialog2 != null) {
                progressDialog2.dismiss();
            }
        }
    }
}
