/*
 * Drives a fingerprint eSign from one screen. onCreate reads the caller's extras through decrypt,
 * builds the PID options XML and wires the views, with the consent box gating the capture button.
 * launchRdService sends an RD capture intent with request code 1, and onActivityResult keeps the
 * returned PID data in captureResponse, enabling submit only on success. Submit and cancel reach
 * submitRequest through onClick, which posts the form as a SubmitRequest. Every decrypt depends on
 * cipher, so initCipher must run before any extra or form key is read.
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
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * The fingerprint screen of POS terminals without OTG: the Aadhaar number and consent enable the
 * capture (CaptureButtonClickListener: SUNMI P2 / PAX through in.gov.uidai.rdservice.fp.CAPTURE
 * with PID_OPTIONS, the FREEDOM / WIZARPOS / WIZARHAND models through their RD app); the PID is
 * submitted to the ESP (action 1) or the request cancelled (action 2), as the face screen does.
 */
public class WithoutOTGSupportBiometricActivity extends BaseActivity implements View.OnClickListener {
    /** The PID options of the first capture, kept for every later one. */
    public static String sharedPidOptions;

    public final int keyLength = 3;
    /**
     * Used as the permission request code, and onRequestPermissionsResult starts a capture only
     * when code 2 comes back.
     */
    public int pendingAction = 0;
    /** 2: a Bluetooth RD device (com.evolute.rdservice). */
    public int rdServiceType = 0;
    public int attemptCount = 0;
    public String deviceModel = Build.MODEL;
    public String selectedDevice = null;
    /**
     * Fixed when the activity is created, so every capture from this screen sends the same txnId
     * in its PID options.
     */
    public final String txnId = UUID.randomUUID().toString();
    public String pidOptions;
    public String action = "";
    public String dialogMessage = "";
    public String extraText = "";
    /**
     * Starts as a single space and is replaced by the RD app's PID data; this is the value
     * submitRequest sends.
     */
    public String captureResponse = " ";
    public String environment = "";
    public String transactionId = "";
    public String userName = "";
    public EditText aadhaarInput;
    public CheckBox consentCheckBox;
    public Button authButton;
    public Button captureButton;
    public Button submitButton;
    public Button cancelButton;
    public Spinner deviceSpinner;
    public View deviceSelector;
    public Cipher cipher;

    /**
     * Returns result to the caller under a decrypted extra key with result code 5000. If decrypt
     * throws, neither setResult nor finish runs, and the screen stays open.
     */
    public static void returnResult(WithoutOTGSupportBiometricActivity activity, String result) {
        try {
            activity.setResult(5000, new Intent().putExtra(activity.decrypt(R.string.n262f6be2018ae99d5125822e2c4241fe3c5e5d5179e1b355ebc98154bdd95ef0), result));
            activity.finish();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_without_otg);
        // Must come before the extras below, since every decrypt call goes through this cipher.
        cipher = initCipher();
        // If one key fails to decrypt, the fields from that one on keep their empty defaults; an
        // absent extra instead sets its field to null.
        try {
            environment = getIntent().getStringExtra(decrypt(R.string.n4a761a8a5ed458635e70b25419c97627));
            transactionId = getIntent().getStringExtra(decrypt(R.string.n39a642b94c3cb81529a43b45c5d4147f));
            userName = getIntent().getStringExtra(decrypt(R.string.n8b296e11dfa2587332551af1eff3d9e4));
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // Any letter case of PROD picks "P"; null or any other value, such as "UAT", picks "PP".
        String aarEnv = (environment == null || !environment.equalsIgnoreCase("PROD")) ? "PP" : "P";
        pidOptions = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                "<PidOptions ver=\"1.0\" env=\"" + aarEnv + "\">\n" +
                "   <Opts fCount=\"1\" fType=\"2\" iCount=\"\" iType=\"\" pCount=\"\" pType=\"\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\" wadh=\"sgydIC09zzy6f8Lb3xaAqzKquKe9lFcNR9uTvYxFp+A=\" posh=\"UNKNOWN\"/>\n" +
                "   <CustOpts>\n" +
                "      <Param name=\"txnId\" value=\"" + txnId + "\"/>\n" +
                "      <Param name=\"purpose\" value=\"eSign\"/>\n" +
                "   </CustOpts>\n" +
                "</PidOptions>";
        aadhaarInput = findViewById(R.id.otp_aadhaar);
        consentCheckBox = findViewById(R.id.checkbox_consentIris);
        captureButton = findViewById(R.id.AuthBtn);
        authButton = captureButton;
        submitButton = findViewById(R.id.buttonsubmit);
        cancelButton = findViewById(R.id.buttoncancel);
        deviceSpinner = findViewById(R.id.device_spinner);
        deviceSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new String[]{deviceModel}));
        deviceSelector = deviceSpinner;
        aadhaarInput.addTextChangedListener(new androidx.databinding.adapters.b(this, 4));
        // Ticking consent is undone when the number is not valid. For example, an 11-digit entry
        // leaves valid false, so the box unchecks itself, the alert shows and the capture button
        // stays off.
        consentCheckBox.setOnCheckedChangeListener((box, checked) -> {
            String number = aadhaarInput.getText().toString();
            // Length alone is not enough: a 12- or 16-character entry must also pass the second
            // check.
            boolean valid = (number.length() == 12 || number.length() == 16) && androidx.camera.core.d.b(number);
            if (checked && !valid) {
                box.setChecked(false);
                showAlert(getResources().getString(R.string.validenteraadharvid));
            }
            captureButton.setEnabled(checked && valid);
        });
        // The listener is chosen once, here, so a later change to rdServiceType does not swap it.
        // Type 2 first asks for Bluetooth permissions; anything else goes straight to capture.
        captureButton.setOnClickListener(rdServiceType == 2 ? new BluetoothPermissionClickListener(this) : new CaptureButtonClickListener(this));
        // Capture waits for a valid consent, and submit waits for a successful capture in
        // onActivityResult.
        captureButton.setEnabled(false);
        submitButton.setOnClickListener(this);
        submitButton.setEnabled(false);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Resource text goes through decodeBytes, then the cipher, and is read back with the platform
     * default charset. Any failure throws to the caller, and every caller here catches it.
     */
    String decrypt(int id) throws Exception {
        return new String(cipher.doFinal(decodeBytes(getResources().getString(id))));
    }

    /** The capture once the Bluetooth device's permissions are granted. */
    public void startCapture() {
        // Replays the normal capture tap on captureButton, so the Bluetooth path ends in the same
        // capture code.
        new CaptureButtonClickListener(this).onClick(captureButton);
    }

    public void requestBluetoothPermissions() {
        // From API 31, Bluetooth scanning and connecting need their own runtime permissions; older
        // releases only ask for location.
        String[] permissions = Build.VERSION.SDK_INT >= 31
                ? new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"}
                : new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
        ActivityCompat.requestPermissions(this, permissions, pendingAction);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any result other than 0 (PERMISSION_GRANTED) stops here with the alert. An empty array,
        // as from an interrupted request, passes the loop but fails the length check below.
        for (int result : grantResults) {
            if (result != 0) {
                showAlert("Please allow the permissions to use the Bluetooth device.");
                return;
            }
        }
        if (requestCode == 2 && grantResults.length > 0) {
            startCapture();
        }
    }

    /**
     * Restricting the intent to packageName sends it only to that RD app, and request code 1 is
     * the one onActivityResult accepts.
     */
    public void launchRdService(String packageName) {
        Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE").setPackage(packageName);
        intent.putExtra("PID_OPTIONS", pidOptions);
        try {
            startActivityForResult(intent, 1);
        } catch (Throwable th) {
            // Reached when nothing in that package handles the action and startActivityForResult
            // throws.
            showAlert("RD Service " + packageName + " is not installed.");
        }
    }

    /**
     * dialogMessage must be set before this call; the two counts appear only in the toast.
     */
    public final void showAttemptsDialog(int invalidAttemptCount, int attemptsRemaining) {
        AlertDialog create = new AlertDialog.Builder(this).create();
        create.setMessage(dialogMessage);
        create.setCanceledOnTouchOutside(false);
        // -3 is the neutral button slot, and touches outside the dialog do not close it.
        create.setButton(-3, "OK", new WithoutOTGSupportDialogClickListener(this, 1));
        create.show();
        Toast.makeText(this, "Total invalid Biometric Attempts : " + invalidAttemptCount + " and Attempts Remaining : " + attemptsRemaining, 0).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled capture and a missing intent are all ignored, leaving
        // captureResponse and the submit button as they were.
        if (requestCode != 1 || resultCode != RESULT_OK || data == null) {
            return;
        }
        captureResponse = data.getStringExtra("PID_DATA");
        // Success requires the PID text to contain errCode="0". For example, errCode="1" fails and
        // the whole response goes into the alert, while a null extra shows as null.
        if (captureResponse != null && captureResponse.contains("errCode=\"0\"")) {
            showAlert("Fingerprint Captured Successfully. Please click Ok to continue.");
            submitButton.setEnabled(true);
        } else {
            showAlert("Fingerprint Capturing failed: " + captureResponse);
        }
    }

    @Override
    public void onClick(View v) {
        // The network check comes first, so when offline neither submit nor cancel posts anything.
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
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(title);
        progressDialog.setMessage(getResources().getString(R.string.loding));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Kept in the action field and also sent in the form.
        action = actionType;
        HashMap<String, String> form = new HashMap<>();
        // A decrypt failure leaves only the entries put before it, and the request below is still
        // sent with that partial form.
        try {
            form.put(decrypt(R.string.n16f27fdc0c7b3685642e4b76cf528bd7), transactionId);
            form.put(decrypt(R.string.n1c7911f1c75e50ddf3c559dcca8e0f2b), userName);
            form.put(decrypt(R.string.n1ccd1497b8804dc034bafb4f646f3da2), aadhaarInput.getText().toString());
            form.put(decrypt(R.string.n2335314313a1d742e15c4dcb751e4d9e), action);
            form.put(decrypt(R.string.f_pd_20d61a0bc41b3dee43191465ef4b53d1), captureResponse);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // Method 1 is Volley's POST, so SubmitRequest's getParams supplies the form-encoded body.
        Request<String> request = new SubmitRequest(serviceUrl, new WithoutOTGSupportResponseListener(this, progressDialog), new WithoutOTGSupportErrorListener(this, progressDialog), form, 1);
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy());
        addToRequestQueue(request);
    }

    @Override
    public void onBackPressed() {
        // Back is disabled, as on the face screen.
    }
}
