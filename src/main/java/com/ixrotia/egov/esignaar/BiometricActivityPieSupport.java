/*
 * Runs the fingerprint step of a signing request. It reads the environment, transaction and user
 * from the launching intent and lets the user capture a PID, either from a reader app on this
 * device or through a Bluetooth discovery screen. It then posts the PID with the Aadhaar number to
 * serviceUrl and hands the server reply back through setResult. captureMode picks the path
 * startCapture takes, and requestDevicePermissions must come before a Bluetooth capture.
 * captureResponse carries the PID from onActivityResult into submitRequest, and action carries the
 * chosen action from submitRequest into onReply, which counts failed submits in attemptCount.
 */
package com.ixrotia.egov.esignaar;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.core.app.ActivityCompat;

import com.android.volley.Request;
import com.torletec.cdslutils.DismissDialogListener;

import java.util.HashMap;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * The fingerprint screen with an OTG reader: consent (TermsCheckedListener) starts the capture in
 * mode 1, through in.gov.uidai.rdservice.fp.CAPTURE with PID_OPTIONS; the Bluetooth button
 * (BiometricPermissionClickListener) takes mode 2, which needs the location and Bluetooth
 * permissions and opens the Bluetooth RD discovery. The PID is submitted to the ESP (action 1) or
 * the request cancelled (action 2), as the face screen does.
 */
public class BiometricActivityPieSupport extends BaseActivity implements View.OnClickListener {
    /**
     * Value 1 sends the capture to the RD app for a result. Value 2 opens the Bluetooth discovery
     * screen instead, and is also used as the permission request code.
     */
    public int captureMode = 1;
    public EditText aadhaarInput;
    public CheckBox consentCheckBox;
    public Button startButton;
    public Button captureButton;
    public Button submitButton;
    public Button primaryButton;
    public Button secondaryButton;
    public Button authButton;
    public Button bluetoothButton;
    public Spinner deviceSpinner;
    public View deviceSelector;
    public View fingerSelector;
    public Cipher cipher;
    /**
     * A random UUID made once per activity instance and sent only inside the PID options'
     * CustOpts. It is separate from transactionId, which comes from the launching intent and goes
     * into the form.
     */
    public final String txnId = UUID.randomUUID().toString();
    public String environment = "";
    public String transactionId = "";
    public String userName = "";
    public String action = "";
    /**
     * Stays a single space until a capture returns, so a cancel posted before any capture sends
     * this space as the PID, like OTPActivity's cancel does.
     */
    public String captureResponse = " ";
    /**
     * Counts failed submits across retries; onReply ends the screen once it reaches 3.
     */
    public int attemptCount = 0;

    /** Mode 1: the OTG reader's RD app; mode 2: the Bluetooth RD discovery. */
    public static void startCapture(BiometricActivityPieSupport activity) {
        // Mode 2 returns before the PID options are built, so this path brings no result back to
        // onActivityResult.
        if (activity.captureMode == 2) {
            activity.startActivity(new Intent(activity, BTDiscoveryActivity.class));
            return;
        }
        // Only an environment equal to PROD, in any letter case, gives env P; null, PREPROD or
        // anything else gives PP. For example, prod gives P and PREPROD gives PP.
        String aarEnv = (activity.environment == null || !activity.environment.equalsIgnoreCase("PROD")) ? "PP" : "P";
        Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
        intent.putExtra("PID_OPTIONS", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                "<PidOptions ver=\"1.0\" env=\"" + aarEnv + "\">\n" +
                "   <Opts fCount=\"1\" fType=\"2\" iCount=\"\" iType=\"\" pCount=\"\" pType=\"\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\" wadh=\"sgydIC09zzy6f8Lb3xaAqzKquKe9lFcNR9uTvYxFp+A=\" posh=\"UNKNOWN\"/>\n" +
                "   <CustOpts>\n" +
                "      <Param name=\"txnId\" value=\"" + activity.txnId + "\"/>\n" +
                "      <Param name=\"purpose\" value=\"eSign\"/>\n" +
                "   </CustOpts>\n" +
                "</PidOptions>");
        try {
            // Request code 1 is the one onActivityResult accepts. When no app handles the capture
            // action, the start throws and the catch shows the not-installed message instead.
            activity.startActivityForResult(intent, 1);
        } catch (Throwable th) {
            activity.showMessage("Fingerprint RD Service is not installed.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint);
        // The cipher must exist before any decrypt call, since every extra key and form key below
        // is read through it.
        cipher = initCipher();
        try {
            // If decoding one key throws, the fields after it keep their empty defaults.
            environment = getIntent().getStringExtra(decrypt(R.string.n4a761a8a5ed458635e70b25419c97627));
            transactionId = getIntent().getStringExtra(decrypt(R.string.n39a642b94c3cb81529a43b45c5d4147f));
            userName = getIntent().getStringExtra(decrypt(R.string.n8b296e11dfa2587332551af1eff3d9e4));
        } catch (Throwable th) {
            th.printStackTrace();
        }
        aadhaarInput = findViewById(R.id.otp_aadhaar);
        consentCheckBox = findViewById(R.id.checkbox_consentIris);
        startButton = findViewById(R.id.AuthBtn);
        // These aliases point at the same views, so enabling or disabling through one name affects
        // the others.
        captureButton = startButton;
        submitButton = findViewById(R.id.buttonsubmit);
        primaryButton = submitButton;
        authButton = submitButton;
        secondaryButton = findViewById(R.id.buttoncancel);
        bluetoothButton = findViewById(R.id.bt_enable);
        deviceSpinner = findViewById(R.id.device_spinner);
        deviceSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new String[]{"OTG", "Bluetooth"}));
        deviceSelector = deviceSpinner;
        fingerSelector = deviceSpinner;
        aadhaarInput.addTextChangedListener(new androidx.databinding.adapters.b(this, 1));
        consentCheckBox.setOnCheckedChangeListener(new TermsCheckedListener(this));
        startButton.setOnClickListener(new BiometricStartClickListener(this));
        bluetoothButton.setOnClickListener(new BiometricPermissionClickListener(this));
        primaryButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);
        // Submit opens only after onActivityResult sees a successful capture.
        submitButton.setEnabled(false);
        secondaryButton.setEnabled(false);
    }

    /**
     * Decodes the resource text with decodeBytes, runs it through cipher.doFinal and builds a
     * String from the result in the platform charset.
     */
    private String decrypt(int id) throws Exception {
        return new String(cipher.doFinal(decodeBytes(getResources().getString(id))));
    }

    public void onPermissionsGranted() {
        startCapture(this);
    }

    public void requestDevicePermissions() {
        // From API 31, Bluetooth scanning and connecting are runtime permissions of their own;
        // below that level, scanning needs location permission instead.
        String[] permissions = Build.VERSION.SDK_INT >= 31
                ? new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"}
                : new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
        // captureMode is passed as the request code, and onRequestPermissionsResult does not check
        // it.
        ActivityCompat.requestPermissions(this, permissions, captureMode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 0 is PackageManager.PERMISSION_GRANTED. A single denial shows the message and stops, so
        // capture starts only when every permission is granted.
        for (int result : grantResults) {
            if (result != 0) {
                showMessage("Please allow the permissions to use the Bluetooth device.");
                return;
            }
        }
        // An empty result array, as when the request is interrupted, does nothing.
        if (grantResults.length > 0) {
            onPermissionsGranted();
        }
    }

    public void showMessage(String message) {
        AlertDialog create = new AlertDialog.Builder(this).create();
        // The concatenation turns a null message into the text null instead of throwing.
        create.setMessage("" + message);
        create.setCanceledOnTouchOutside(false);
        create.setButton(-3, "OK", new DismissDialogListener(4));
        create.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK and data goes on; a cancelled capture leaves
        // captureResponse unchanged.
        if (requestCode != 1 || resultCode != RESULT_OK || data == null) {
            return;
        }
        startButton.setEnabled(true);
        captureResponse = data.getStringExtra("PID_DATA");
        // A PID whose errCode attribute is 0 counts as success. A missing PID_DATA extra gives
        // null, and the failure message then shows null.
        if (captureResponse != null && captureResponse.contains("errCode=\"0\"")) {
            showMessage("Fingerprint Captured Successfully. Please click Ok to continue.");
            submitButton.setEnabled(true);
        } else {
            showMessage("Fingerprint Capturing failed: " + captureResponse);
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
            form.put(decrypt(R.string.n1ccd1497b8804dc034bafb4f646f3da2), aadhaarInput.getText().toString());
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
        String message = "";
        try {
            // The XML reply is converted to JSON, and status and message are read from a nested
            // object. Any parse failure leaves status empty, so the reply goes straight back as
            // the result.
            org.json.JSONObject resp = org.json.XML.toJSONObject(response).getJSONObject(decrypt(R.string.n0a66a0713f3c2f1f6f733998b2efba93));
            status = resp.getString(decrypt(R.string.ne21ccb3d6b6387623724fa9b149190de));
            message = resp.getString(decrypt(R.string.n6fc762d02a9c0ab3539925ae1766082b));
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // Because of short-circuiting, only a submit (action 1) with status 0 raises the count.
        // The first failure gives 1 and shows 2 attempts remaining; the second gives 2 and shows
        // 1; the third reaches 3 and falls through to return the reply.
        if (status.equals("0") && action.equals("1") && ++attemptCount < 3) {
            // With submit disabled, a retry needs a fresh capture, and a successful capture
            // re-enables it.
            submitButton.setEnabled(false);
            showMessage(message + "\nAttempts remaining : " + (3 - attemptCount));
            return;
        }
        try {
            // 5000 is the result code NsdlEsignActivity checks, under the same decoded key. If
            // decoding throws, finish is skipped and the screen stays open.
            setResult(5000, new Intent().putExtra(decrypt(R.string.n262f6be2018ae99d5125822e2c4241fe3c5e5d5179e1b355ebc98154bdd95ef0), response));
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
