/*
 * Drives the OTP step of a signing request. It takes the txn attribute from the msg extra, then
 * sends generate, resend, verify and cancel requests to serviceUrl through send. Each request gets
 * its own non-cancelable progress dialog and its own response and error listeners. The static
 * helpers take the activity as an argument and drive its dialogs and its ending. returnResult
 * hands the final reply to NsdlEsignActivity under result code 5000. The counter fields hold state
 * between clicks and replies.
 */
package com.ixrotia.egov.esignaar;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.torletec.cdslutils.DismissDialogListener;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * OTP signing: the Aadhaar / VID with consent, Generate and Resend (at most 3, each after a 30 s
 * lock), the 6-digit OTP, Verify (action 1) or Cancel (action 2). The reply goes back through
 * returnResult.
 */
public class OTPActivity extends BaseActivity implements View.OnClickListener {
    public EditText aadhaarInput;
    public EditText otpInput;
    public CheckBox consentCheckBox;
    public TextView infoText;
    public Button generateOtpButton;
    public Button resendButton;
    public Button leftButton;
    public Button rightButton;
    public Button secondaryButton;
    public View otpVisibilityToggle;

    public int resendCount = 0;
    public int resendAttempts = 0;
    public int otpVisibility = 0;
    public int failedAttempts = 0;
    public int remainingAttempts = 3;
    public String otp = "";
    public String consent = "false";
    public String status = "";
    public String messageText = "";
    public String errorCode = "";
    public String validityMinutes = "10";
    public String savedResponse = null;
    public String transactionId = "";
    public Cipher cipher;

    /**
     * Decodes the result key the same way decrypt does, sets result code 5000, which
     * NsdlEsignActivity checks, and finishes. If decoding throws, the screen stays open.
     */
    public static void returnResult(OTPActivity activity, String result) {
        try {
            Intent intent = new Intent();
            intent.putExtra(new String(activity.cipher.doFinal(decodeBytes(activity.getResources().getString(R.string.n262f6be2018ae99d5125822e2c4241fe3c5e5d5179e1b355ebc98154bdd95ef0)))), result);
            activity.setResult(5000, intent);
            activity.finish();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public static void showError(OTPActivity activity, String message) {
        activity.showMessage(message);
    }

    /** After a generate: its OK starts the 30 s resend lock. */
    public static void showNotice(OTPActivity activity, String message) {
        activity.showDialog(message, new OtpDialogClickListener(activity, 0));
        // The OTP field stays disabled from onCreate until this notice, so no OTP can be typed
        // before a generate.
        activity.otpInput.setEnabled(true);
    }

    /** A resend refused (code 952): its OK locks Generate for 30 s. */
    public static void showServerMessage(OTPActivity activity, String message) {
        activity.showDialog(message, new OtpDialogClickListener(activity, 0));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        cipher = initCipher();
        // String.valueOf turns a missing msg into the text null, which has no txn attribute, so
        // transactionId stays empty instead of throwing.
        Matcher txn = Pattern.compile("\\btxn=\"([^\"]*)\"").matcher(String.valueOf(getIntent().getStringExtra("msg")));
        if (txn.find()) {
            transactionId = txn.group(1);
        }
        aadhaarInput = findViewById(R.id.otp_aadhaar);
        otpInput = findViewById(R.id.otp_input);
        consentCheckBox = findViewById(R.id.checkbox_consent);
        infoText = findViewById(R.id.txt_info);
        generateOtpButton = findViewById(R.id.btn_generate_otp);
        resendButton = findViewById(R.id.btn_resend_otp);
        leftButton = findViewById(R.id.buttonsubmit);
        rightButton = findViewById(R.id.buttoncancel);
        secondaryButton = findViewById(R.id.btn_cancel_generate);
        otpVisibilityToggle = findViewById(R.id.img_otp_visibility);
        // A prefilled number comes from BaseActivity and is locked so it cannot be edited.
        if (isAadhaarPrefilled) {
            aadhaarInput.setText(prefilledAadhaar);
            aadhaarInput.setEnabled(false);
        }
        aadhaarInput.addTextChangedListener(new OtpTextWatcher(this, 0));
        otpInput.addTextChangedListener(new OtpTextWatcher(this, 1));
        consentCheckBox.setOnCheckedChangeListener(new ConsentCheckedListener2(this));
        generateOtpButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);
        // Generate, resend, verify and the OTP field all start disabled.
        generateOtpButton.setEnabled(false);
        resendButton.setEnabled(false);
        leftButton.setEnabled(false);
        otpInput.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // The network check comes first, so no button posts anything while offline.
        if (!isNetworkAvailable()) {
            showErrorMessage(getResources().getString(R.string.networknotavailable));
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_generate_otp) {
            ProgressDialog dialog = progress(R.string.loding);
            // Generate and resend pass a null action, so send posts only the txn and the Aadhaar /
            // VID.
            send(null, null, new OtpGenerateResponseListener(this, dialog), new OtpRequestErrorListener(this, dialog));
        } else if (id == R.id.btn_resend_otp) {
            // The generate's notice counted 1, so three resends take it to 4.
            if (resendCount > 3) {
                resendButton.setEnabled(false);
                return;
            }
            // The button is disabled before the request goes out, so a second tap cannot send a
            // duplicate. The count rises before the reply arrives, so a failed resend still uses
            // one up.
            resendButton.setEnabled(false);
            resendCount++;
            ProgressDialog dialog = progress(R.string.loding);
            send(null, null, new OtpVerifyResponseListener(this, dialog), new OtpResendErrorListener(this, dialog));
        } else if (id == R.id.buttonsubmit) {
            ProgressDialog dialog = progress(R.string.esignprogress);
            // Verify sends the otp field as it stands at the moment of the tap.
            send("1", otp, new OtpResponseListener(this, "1", dialog), new OtpErrorListener(this, dialog));
        } else if (id == R.id.buttoncancel || id == R.id.btn_cancel_generate) {
            ProgressDialog dialog = progress(R.string.otpcancel);
            // Both cancel buttons send action 2 with a single space as the auth data.
            send("2", " ", new OtpResponseListener(this, "2", dialog), new OtpErrorListener(this, dialog));
        }
    }

    /** A form POST to the ESP with the txn, the Aadhaar / VID and, for verify and cancel, the action and the OTP. */
    private void send(String action, String authData, Response.Listener listener, Response.ErrorListener errorListener) {
        HashMap<String, String> form = new HashMap<>();
        try {
            // If decoding a key throws, filling stops at that key, and the request still goes out
            // with the fields already put.
            form.put(decrypt(R.string.n16f27fdc0c7b3685642e4b76cf528bd7), transactionId);
            form.put(decrypt(R.string.n1ccd1497b8804dc034bafb4f646f3da2), aadhaarInput.getText().toString());
            if (action != null) {
                form.put(decrypt(R.string.n2335314313a1d742e15c4dcb751e4d9e), action);
                form.put(decrypt(R.string.f_pd_20d61a0bc41b3dee43191465ef4b53d1), authData);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // No retry policy is set here, unlike the fingerprint and iris submits.
        addToRequestQueue(new SubmitRequest(serviceUrl, listener, errorListener, form, 1));
    }

    private String decrypt(int id) throws Exception {
        // Decodes the resource text with decodeBytes, runs it through cipher.doFinal and builds a
        // String in the platform charset.
        return new String(cipher.doFinal(decodeBytes(getResources().getString(id))));
    }

    private ProgressDialog progress(int title) {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle(getResources().getString(title));
        // The dialog cannot be cancelled, so it stays up until a listener that received it
        // dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    private void showDialog(String message, android.content.DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        // Unlike showMessage, a null message is passed through as is here.
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        // -3 is the neutral button; the listener passed in decides what OK does.
        dialog.setButton(-3, "OK", listener);
        dialog.show();
    }

    public void showMessage(String message) {
        // The concatenation turns a null message into the text null.
        showDialog("" + message, new DismissDialogListener(4));
    }

    /** A failed verify that may be retried: 3 - failedAttempts tries are left. */
    public void showErrorDialog(int mode) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        // Only reads remainingAttempts, so the count shown is whatever the caller set before this
        // call.
        dialog.setMessage("Invalid OTP. Attempts remaining : " + remainingAttempts);
        dialog.setCanceledOnTouchOutside(false);
        // mode is handed unchanged to the OK button's listener along with the dialog.
        dialog.setButton(-3, "OK", new AlertDialogClickListener(dialog, mode));
        dialog.show();
    }

    public void saveResponse(String response) {
        // Only stores the reply; nothing in this method sends it back.
        savedResponse = response;
    }

    @Override
    public void onBackPressed() {
        // Back is disabled, as on the face screen: Cancel ends the flow.
    }
}
