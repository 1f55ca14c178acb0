/*
 * Handles an OTP service reply on the OTP screen: the raw reply is saved before parsing, then
 * status, message text and error code are read into the activity under decrypted key names. Status
 * "1" shows a blocking alert with the OTP validity, error code 952 shows the server message, and
 * status "0" shows the raw reply as an error. Anything else, including a reply whose fields could
 * not be read, shows the generic error.
 */
package com.ixrotia.egov.esignaar;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.android.volley.Response;

public final class OtpVerifyResponseListener implements Response.Listener<String> {
    public final OTPActivity activity;
    public final ProgressDialog progressDialog;

    public OtpVerifyResponseListener(OTPActivity activity2, ProgressDialog progressDialog2) {
        this.activity = activity2;
        this.progressDialog = progressDialog2;
    }

    @Override
    public final void onResponse(String response) {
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
            // Every XML reply is saved here, before its status is known, whereas the generation
            // listener saves only on success.
            otpActivity.saveResponse(response);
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
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(otpActivity);
                AlertDialog alertDialog2 = alertDialog.create();
                // With a validityMinutes of 10, for example, the text reads "valid for 10
                // minutes".
                alertDialog2.setMessage("OTP is sent to the mobile number registered with UIDAI and it is valid for " + otpActivity.validityMinutes + " minutes. If you have not received the OTP then click on 'Resend OTP' button after 30 seconds to 'Regenerate OTP'.");
                // Touches outside the alert don't close it; -3 is DialogInterface.BUTTON_NEUTRAL.
                alertDialog2.setCanceledOnTouchOutside(false);
                alertDialog2.setButton(-3, "OK", new androidx.biometric.y(this, 4));
                if (progressDialog2 != null) {
                    progressDialog2.dismiss();
                }
                alertDialog2.show();
            } else if (otpActivity.errorCode.equalsIgnoreCase("952")) {
                OTPActivity.showServerMessage(otpActivity, otpActivity.messageText);
                if (progressDialog2 != null) {
                    progressDialog2.dismiss();
                }
            } else if (otpActivity.status.equalsIgnoreCase("0")) {
                OTPActivity.showError(otpActivity, response);
                if (progressDialog2 != null) {
                    progressDialog2.dismiss();
                }
            } else {
                // Reached when status is neither "1" nor "0" and the code is not 952, for example
                // an empty status after a failed lookup.
                OTPActivity.showError(otpActivity, otpActivity.getResources().getString(R.string.Somethingwentwrong));
                if (progressDialog2 != null) {
                    progressDialog2.dismiss();
                }
            }
        } catch (org.json.JSONException e2) {
            e2.printStackTrace();
            OTPActivity.showError(otpActivity, otpActivity.getResources().getString(R.string.Somethingwentwrong));
            if (progressDialog2 != null) {
                progressDialog2.dismiss();
            }
        }
    }
}
