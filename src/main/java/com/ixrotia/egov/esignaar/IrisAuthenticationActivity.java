/*
 * Runs the iris step of a signing request. It reads the environment, transaction and user from the
 * launching intent, and the capture button opens a device dialog whose listeners set
 * rdServicePackage and call startCapture. onActivityResult stores the PID in captureResponse and
 * enables authButton when the capture succeeds. submitRequest posts the PID with the chosen
 * action. onReply then either shows a retry, counted in attemptCount, or passes the reply to
 * returnResult, which ends the screen.
 */
package com.ixrotia.egov.esignaar;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.volley.Request;
import com.torletec.cdslutils.DismissDialogListener;

import java.util.HashMap;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * The iris screen: the Aadhaar number and consent enable the capture button, whose device dialog
 * (DeviceSelectClickListener) picks the RD app (built-in, USB IriShield, Mantra MIS100V2); the
 * capture goes through in.gov.uidai.rdservice.iris.CAPTURE with PID_OPTIONS, and its PID is
 * submitted to the ESP (action 1) or the request cancelled (action 2), as the face screen does.
 */
public class IrisAuthenticationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * onActivityResult ignores results that come back under any other code.
     */
    public static final int CAPTURE_REQUEST = 2;

    public EditText aadharEditText;
    public CheckBox consentCheckBox;
    /** Opens the device dialog and so the capture. */
    public Button submitButton;
    /** Sends the captured PID to the ESP. */
    public Button authButton;
    public Button cancelButton;
    /**
     * Read once when the activity is created; used only to name the device in the not-installed
     * message.
     */
    public String deviceModel = Build.MODEL;
    /** The RD app that the device dialog chose; null lets the system pick the built-in one. */
    public String rdServicePackage = null;
    public Cipher cipher;
    public final String txnId = UUID.randomUUID().toString();
    public String environment = "";
    public String transactionId = "";
    public String userName = "";
    public String action = "";
    /**
     * Stays a single space until a capture returns, so a cancel before any capture posts this
     * space as the PID.
     */
    public String captureResponse = " ";
    /**
     * Holds the last server message read in onReply, which is shown together with the remaining
     * attempts.
     */
    public String dialogMessage = "";
    public int attemptCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_authentication);
        // Must be set before the extras are read, since their keys pass through it.
        cipher = initCipher();
        try {
            environment = getIntent().getStringExtra(decrypt(R.string.n4a761a8a5ed458635e70b25419c97627));
            transactionId = getIntent().getStringExtra(decrypt(R.string.n39a642b94c3cb81529a43b45c5d4147f));
            userName = getIntent().getStringExtra(decrypt(R.string.n8b296e11dfa2587332551af1eff3d9e4));
        } catch (Throwable th) {
            th.printStackTrace();
        }
        aadharEditText = findViewById(R.id.otp_aadhaar);
        consentCheckBox = findViewById(R.id.checkbox_consentIris);
        submitButton = findViewById(R.id.AuthBtn);
        authButton = findViewById(R.id.buttonsubmit);
        cancelButton = findViewById(R.id.buttoncancel);
        // A prefilled number comes from BaseActivity and is locked so it cannot be edited.
        if (isAadhaarPrefilled) {
            aadharEditText.setText(prefilledAadhaar);
            aadharEditText.setEnabled(false);
        }
        aadharEditText.addTextChangedListener(new androidx.databinding.adapters.b(this, 3));
        consentCheckBox.setOnCheckedChangeListener(new ConsentCheckedListener(this));
        submitButton.setOnClickListener(new DeviceSelectClickListener(this));
        submitButton.setEnabled(false);
        authButton.setOnClickListener(this);
        // Only a successful capture in onActivityResult enables authButton.
        authButton.setEnabled(false);
        cancelButton.setOnClickListener(this);
    }

    private String decrypt(int id) throws Exception {
        return new String(cipher.doFinal(decodeBytes(getResources().getString(id))));
    }

    /** An iris RD app is installed or a USB device is attached. */
    public boolean isDeviceReady() {
        UsbManager usbManager = (UsbManager) getSystemService(USB_SERVICE);
        // True when any activity answers the capture action or when the USB manager lists at least
        // one attached device. A missing USB service counts as no device.
        return !getPackageManager().queryIntentActivities(new Intent("in.gov.uidai.rdservice.iris.CAPTURE"), 0).isEmpty()
                || (usbManager != null && !usbManager.getDeviceList().isEmpty());
    }

    /**
     * The built-in device's licence, which the activation screen (IrisActivation, whose body is
     * lost) would have stored; with no activation there is no licence.
     */
    public boolean isLicenceValid() {
        return false;
    }

    /** Status 1: the built-in device's RD service is not installed. */
    public void showStatus(int status) {
        // Any other status value shows nothing.
        if (status == 1) {
            showMessage("IRIS RD Service is not installed for " + deviceModel + ".");
        }
    }

    public void showMessage(String message) {
        AlertDialog create = new AlertDialog.Builder(this).create();
        create.setMessage("" + message);
        create.setCanceledOnTouchOutside(false);
        create.setButton(-3, "OK", new DismissDialogListener(4));
        create.show();
    }

    public void startCapture() {
        Intent intent = new Intent("in.gov.uidai.rdservice.iris.CAPTURE");
        // With a package set, only that app can receive the intent; without one, any app handling
        // the action may answer.
        if (rdServicePackage != null) {
            intent.setPackage(rdServicePackage);
        }
        // Only PROD, in any letter case, gives env P; anything else, null included, gives PP.
        String aarEnv = (environment == null || !environment.equalsIgnoreCase("PROD")) ? "PP" : "P";
        // iCount 1 with an empty fCount asks for one iris and no fingerprint.
        intent.putExtra("PID_OPTIONS", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                "<PidOptions ver=\"1.0\" env=\"" + aarEnv + "\">\n" +
                "   <Opts fCount=\"\" fType=\"\" iCount=\"1\" iType=\"0\" pCount=\"\" pType=\"\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\" wadh=\"sgydIC09zzy6f8Lb3xaAqzKquKe9lFcNR9uTvYxFp+A=\" posh=\"UNKNOWN\"/>\n" +
                "   <CustOpts>\n" +
                "      <Param name=\"txnId\" value=\"" + txnId + "\"/>\n" +
                "      <Param name=\"purpose\" value=\"eSign\"/>\n" +
                "   </CustOpts>\n" +
                "</PidOptions>");
        startActivityForResult(intent, CAPTURE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or one with no data leaves captureResponse and the buttons as they
        // were.
        if (requestCode != CAPTURE_REQUEST || resultCode != RESULT_OK || data == null) {
            return;
        }
        captureResponse = data.getStringExtra("PID_DATA");
        // A missing or empty PID_DATA gets its own message before the errCode check runs.
        if (captureResponse == null || captureResponse.isEmpty()) {
            showMessage("IRIS Capturing is not available.");
        } else if (captureResponse.contains("errCode=\"0\"")) {
            showMessage("IRIS Captured Successfully. Please click Ok to continue.");
            authButton.setEnabled(true);
        } else {
            try {
                // For a PID with a non-zero errCode, the code and info are read from PidData/Resp.
                // If the XML lacks them, the exception is only logged and no dialog appears.
                org.json.JSONObject resp = org.json.XML.toJSONObject(captureResponse).getJSONObject("PidData").getJSONObject("Resp");
                showMessage("Error Code -: " + resp.getString("errCode") + "\nError Message -: " + resp.getString("errInfo"));
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The network check comes first, so neither button posts anything while offline.
        if (!isNetworkAvailable()) {
            showErrorMessage(getResources().getString(R.string.networknotavailable));
        } else if (v.getId() == R.id.buttonsubmit) {
            submitRequest("1", getResources().getString(R.string.esignprogress));
        } else if (v.getId() == R.id.buttoncancel) {
            submitRequest("2", getResources().getString(R.string.otpcancel));
        }
    }

    /** Posts the form as the face screen does: txn, user, Aadhaar, action and the PID. */
    public void submitRequest(String actionType, String title) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(title);
        progressDialog.setMessage(getResources().getString(R.string.loding));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Kept in a field because onReply reads it to decide whether a failed status may be
        // retried.
        action = actionType;
        HashMap<String, String> form = new HashMap<>();
        // If decoding a key throws, filling stops at that key, and the request is still sent with
        // the fields already put.
        try {
            form.put(decrypt(R.string.n16f27fdc0c7b3685642e4b76cf528bd7), transactionId);
            form.put(decrypt(R.string.n1c7911f1c75e50ddf3c559dcca8e0f2b), userName);
            form.put(decrypt(R.string.n1ccd1497b8804dc034bafb4f646f3da2), aadharEditText.getText().toString());
            form.put(decrypt(R.string.n2335314313a1d742e15c4dcb751e4d9e), action);
            form.put(decrypt(R.string.f_pd_20d61a0bc41b3dee43191465ef4b53d1), captureResponse);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // Both the reply path and the error path dismiss the non-cancelable progress dialog.
        Request<String> request = new SubmitRequest(serviceUrl, response -> onReply(progressDialog, response), error -> {
            progressDialog.dismiss();
            showMessage(getResources().getString(R.string.Somethingwentwrongfornetwork));
        }, form, 1);
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy());
        addToRequestQueue(request);
    }

    /** A failed submit (status 0) may be tried again up to 3 attempts; any other reply is the result. */
    void onReply(ProgressDialog progressDialog, String response) {
        progressDialog.dismiss();
        String status = "";
        try {
            // Any parse failure leaves status empty, so the reply goes straight to returnResult.
            org.json.JSONObject resp = org.json.XML.toJSONObject(response).getJSONObject(decrypt(R.string.n0a66a0713f3c2f1f6f733998b2efba93));
            status = resp.getString(decrypt(R.string.ne21ccb3d6b6387623724fa9b149190de));
            dialogMessage = resp.getString(decrypt(R.string.n6fc762d02a9c0ab3539925ae1766082b));
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // Only a submit (action 1) with status 0 raises the count. The first failure shows 2
        // attempts remaining and the second shows 1; the third reaches 3 and the reply is
        // returned.
        if (status.equals("0") && action.equals("1") && ++attemptCount < 3) {
            // authButton stays enabled, so the same captured PID can be posted again.
            showMessage(dialogMessage + "\nAttempts remaining : " + (3 - attemptCount));
            return;
        }
        returnResult(response);
    }

    public void returnResult(String result) {
        try {
            // 5000 is the result code NsdlEsignActivity checks, under the same decoded key. If
            // decoding throws, finish is skipped and the screen stays open.
            setResult(5000, new Intent().putExtra(decrypt(R.string.n262f6be2018ae99d5125822e2c4241fe3c5e5d5179e1b355ebc98154bdd95ef0), result));
            finish();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is disabled, as on the face screen.
    }
}
