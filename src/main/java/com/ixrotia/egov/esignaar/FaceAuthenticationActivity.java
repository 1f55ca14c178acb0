/*
 * Drives an Aadhaar face-authentication step for eSign: it shows terms passed in by the caller,
 * captures a face through an external capture app, and posts the result to a server. onCreate
 * first builds a decrypting Cipher from string resources, and every later lookup of intent extra
 * keys and form field names goes through that shared cipher, so it must run before anything else.
 * The flow is: the user types an Aadhaar number, the camera permission is granted,
 * startFaceCapture sends PidOptions XML, and onActivityResult checks the reply and enables submit.
 * Submit or cancel then calls submitRequest, which posts a form through one Volley queue shared by
 * all instances.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bbflight.background_downloader.k1;
import com.torletec.cdslutils.DismissDialogListener;

import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class FaceAuthenticationActivity extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_FLAG = 0;
    private static RequestQueue requestQueue;
    public final int keyLength = 3;
    public String keyText = null;
    public SecretKeySpec keySpec = null;
    public Cipher cipher = null;

    /**
     * A fresh random UUID for each activity instance, sent only to the capture app; it is separate
     * from transactionId, which comes from the caller's intent.
     */
    public final String txnId = UUID.randomUUID().toString();
    public final String language = "en";

    public EditText aadhaarInput;
    public TextView adhaarText;
    public Button submitButton;
    public Button cancelButton;
    public CheckBox consentCheckBox;
    public Button authButton;
    public String termsText = "";
    public String transactionId = "";
    public String userName = "";
    public String action = "";
    public String environment = "";
    /**
     * Starts as a single space, so a cancel sent before any capture posts " " in the capture
     * field.
     */
    public String captureResponse = " ";
    public String dialogMessage = "";
    public String extraText = "";
    public int attemptCount = 0;

    /**
     * Tolerates a null dialog; the activity argument is not read.
     */
    public static void dismissDialog(FaceAuthenticationActivity activity, ProgressDialog progressDialog) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Puts the result under a key decrypted from a resource, closes with the custom result code
     * 5000 and finishes; if decryption throws, only a stack trace is printed and the activity
     * stays open.
     */
    public static void returnResult(FaceAuthenticationActivity activity, String result) {
        try {
            Intent intent = new Intent();
            intent.putExtra(new String(activity.cipher.doFinal(decodeBytes(activity.getResources().getString(R.string.n262f6be2018ae99d5125822e2c4241fe3c5e5d5179e1b355ebc98154bdd95ef0)))), result);
            activity.setResult(5000, intent);
            activity.finish();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_authentication);

        // The decryption key is a slice of a resource string
        keyOffset = Integer.parseInt(getResources().getString(R.string.n405f0ffcd4afa4d88b71f405f0ff405f0ffbb6c3854e097f8aa89a3c9ebc31405f0ffcd4afa4d888d65dd4405f0ffcd4afa4d88fbe561160f5ce2Kf));
        try {
            keyText = getResources().getString(R.string.b71fbb6c3854e097f8aa89a3c9ebc318d65dd4405f0ffcd4afa4d88fbe561160f5ce2Kf);
            // The slice runs from keyOffset up to keyMultiplier times keyOffset; with an offset of
            // 4 and a multiplier of 3 it takes characters 4 to 11, which gives 8 key bytes.
            keyText = keyText.substring(keyOffset, keyMultiplier * keyOffset);
            keySpec = new SecretKeySpec(keyText.getBytes(), getResources().getString(R.string.afa4d88b71f405f0ff405f0ffbb6c3854e097f8aa89a3c9ebc31405f0ffcd4afa4d888d65dd4405f0ffcd4afa4d88fbe561160f5ce2Kf));
            cipher = Cipher.getInstance(getResources().getString(R.string.afa4d88b71f405f0ff405f0ffbb6c3854e097f8aa89a3c9ebc31405f0ffcd4afa4d888d65dd4405f0ffcd4afa4d88fbe561160f5ce2Kf));
            // Mode 2 is Cipher.DECRYPT_MODE; if any step here throws, cipher stays null and each
            // later doFinal call fails inside its own catch block.
            cipher.init(2, keySpec);
        } catch (Throwable th) {
            th.printStackTrace();
        }

        aadhaarInput = (EditText) findViewById(R.id.otp_aadhaar);
        adhaarText = (TextView) findViewById(R.id.txt_adhaarText);
        submitButton = (Button) findViewById(R.id.buttonsubmit);
        cancelButton = (Button) findViewById(R.id.buttoncancel);
        consentCheckBox = (CheckBox) findViewById(R.id.checkbox_consentIris);
        authButton = (Button) findViewById(R.id.AuthBtn);
        submitButton = (Button) findViewById(R.id.buttonsubmit);
        cancelButton = (Button) findViewById(R.id.buttoncancel);
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Stays disabled until onActivityResult sees a successful capture.
        submitButton.setEnabled(false);

        try {
            getIntent().getStringExtra(new String(cipher.doFinal(decodeBytes(getResources().getString(R.string.n0fb405858a246a14e79e325ec52bd6bf5d6cbee1b0b6dab4e949db563554cff9)))));
            // Only an environment of "PROD", in any case, selects production in startFaceCapture.
            environment = getIntent().getStringExtra(new String(cipher.doFinal(decodeBytes(getResources().getString(R.string.n4a761a8a5ed458635e70b25419c97627)))));
            Bundle bundle = getIntent().getExtras();
            if (bundle != null && bundle.containsKey(new String(cipher.doFinal(decodeBytes(getResources().getString(R.string.nd961c5428e915e5a83ca5401f8f953f2)))))) {
                bundle.getString(new String(cipher.doFinal(decodeBytes(getResources().getString(R.string.nd961c5428e915e5a83ca5401f8f953f2)))));
            }
            termsText = getIntent().getStringExtra(new String(cipher.doFinal(decodeBytes(getResources().getString(R.string.n0fdcd355f1e769b60910fc8fb72f5ce1)))));
            transactionId = getIntent().getStringExtra(new String(cipher.doFinal(decodeBytes(getResources().getString(R.string.n39a642b94c3cb81529a43b45c5d4147f)))));
            // All of these reads share one try block, so a failure skips the remaining reads, and
            // the fields they would set keep their empty defaults.
            userName = getIntent().getStringExtra(new String(cipher.doFinal(decodeBytes(getResources().getString(R.string.n8b296e11dfa2587332551af1eff3d9e4)))));
        } catch (Throwable th2) {
            th2.printStackTrace();
        }

        String msg = "";
        if (!isNullOrEmpty(termsText)) {
            termsText = termsText.replace("<b>", "");
            termsText = termsText.replace("<br>", "");
            termsText = termsText.replace("</b>", "");
            // The delimiter set holds just the '^' character, and runs of it collapse, so "A^^B"
            // yields tokens A and B and msg becomes "\nA\nB", with a leading newline.
            StringTokenizer stringTokenizer = new StringTokenizer(termsText.trim(), "^^");
            while (stringTokenizer.hasMoreTokens()) {
                msg = new StringBuilder().append(msg).append("\n").append(stringTokenizer.nextToken()).toString();
            }
        }

        AlertDialog create = new AlertDialog.Builder(this).create();
        create.setTitle("Terms & Conditions");
        create.setCanceledOnTouchOutside(false);
        create.setMessage(msg);
        // -3 is AlertDialog.BUTTON_NEUTRAL.
        create.setButton(-3, "OK", new DismissDialogListener(3));
        create.show();

        // Larger sizes and margins on large screens
        if (3 == (getResources().getConfiguration().screenLayout & 15)) {
            aadhaarInput.getLayoutParams().height = 60;
            submitButton.getLayoutParams().height = 60;
            cancelButton.getLayoutParams().height = 60;
            consentCheckBox.getLayoutParams().height = 60;
            authButton.getLayoutParams().height = 60;
            submitButton.getLayoutParams().height = 60;
            cancelButton.getLayoutParams().height = 60;
            consentCheckBox.getLayoutParams().height = 60;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) adhaarText.getLayoutParams();
            layoutParams.setMargins(50, 25, 0, 0);
            adhaarText.setLayoutParams(layoutParams);
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) aadhaarInput.getLayoutParams();
            layoutParams2.setMargins(25, 25, 50, 25);
            aadhaarInput.setLayoutParams(layoutParams2);
            // 17 is Gravity.CENTER.
            adhaarText.setGravity(17);
            LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) authButton.getLayoutParams();
            layoutParams3.setMargins(100, 25, 100, 0);
            authButton.setLayoutParams(layoutParams3);
            LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) submitButton.getLayoutParams();
            layoutParams4.setMargins(50, 30, 25, 0);
            submitButton.setLayoutParams(layoutParams4);
            LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) cancelButton.getLayoutParams();
            layoutParams5.setMargins(0, 30, 50, 0);
            cancelButton.setLayoutParams(layoutParams5);
            LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) consentCheckBox.getLayoutParams();
            layoutParams6.setMargins(40, 0, 0, 0);
            consentCheckBox.setLayoutParams(layoutParams6);
        }

        // A prefilled number is shown read-only, so the value sent in submitRequest cannot be
        // edited.
        if (isAadhaarPrefilled) {
            aadhaarInput.setText(prefilledAadhaar);
            aadhaarInput.setEnabled(false);
        }

        aadhaarInput.addTextChangedListener(new androidx.databinding.adapters.b(this, 2));
        consentCheckBox.setOnCheckedChangeListener(new FaceConsentCheckedListener(this));
        authButton.setOnClickListener(new CameraPermissionClickListener(this));
        // The auth button starts disabled.
        authButton.setEnabled(false);
    }

    /**
     * The two counts go only into the toast; the dialog text comes from the dialogMessage field,
     * not from a parameter. Toast length 0 is LENGTH_SHORT.
     */
    public final void showAttemptsDialog(int invalidAttemptCount, int attemptsRemaining) {
        AlertDialog create = new AlertDialog.Builder(this).create();
        create.setMessage(dialogMessage);
        create.setCanceledOnTouchOutside(false);
        create.setButton(-3, "OK", new androidx.biometric.y(this, 2));
        create.show();
        Toast.makeText(this, "Total invalid Biometric Attempts : " + invalidAttemptCount + " and Attempts Remaining : " + attemptsRemaining, 0).show();
    }

    /**
     * Shows a blocking spinner, records the action, and builds six form fields whose names are
     * decrypted from resources. If a decryption throws, the map holds only the fields added before
     * it, and the request is still sent. The progress dialog is passed to both the response and
     * the error listener.
     */
    public final void submitRequest(String actionType, String dialogMessage) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(dialogMessage);
        progressDialog.setMessage(getResources().getString(R.string.loding));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(0);
        progressDialog.show();
        k1.a();
        // Set before the map is built, because the action field reads this member.
        this.action = actionType;
        HashMap hashMap = new HashMap();
        try {
            hashMap.put(new String(cipher.doFinal(decodeBytes(getResources().getString(R.string.n16f27fdc0c7b3685642e4b76cf528bd7)))), transactionId);
            hashMap.put(new String(cipher.doFinal(decodeBytes(getResources().getString(R.string.n1c7911f1c75e50ddf3c559dcca8e0f2b)))), userName);
            hashMap.put(new String(cipher.doFinal(decodeBytes(getResources().getString(R.string.n1ccd1497b8804dc034bafb4f646f3da2)))), aadhaarInput.getText().toString());
            hashMap.put(new String(cipher.doFinal(decodeBytes(getResources().getString(R.string.n2335314313a1d742e15c4dcb751e4d9e)))), action);
            hashMap.put(new String(cipher.doFinal(decodeBytes(getResources().getString(R.string.f_pd_20d61a0bc41b3dee43191465ef4b53d1)))), captureResponse);
            // Both the key and the value of this field are decrypted constants.
            hashMap.put(new String(cipher.doFinal(decodeBytes(getResources().getString(R.string.f_a_cbb6b12854cabf96ba0549fe0af9dfba)))), new String(cipher.doFinal(decodeBytes(getResources().getString(R.string.f_f_a4f49e3d84ef371914cfda82feaa59ac)))));
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // The last argument 1 is Volley's POST method. One queue is built once and shared by
        // every submit or cancel.
        Request submitRequest = new SubmitRequest(serviceUrl, new FaceAuthResponseListener(this, progressDialog), new FaceAuthErrorListener(this, progressDialog), hashMap, 1);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        submitRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy());
        requestQueue.add(submitRequest);
    }

    public final void showMessage(String message) {
        AlertDialog create = new AlertDialog.Builder(this).create();
        create.setMessage("" + message);
        create.setCanceledOnTouchOutside(false);
        create.setButton(-3, "OK", new DismissDialogListener(4));
        create.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Submit sends action "1" and cancel sends "2"; both need a network connection first.
        if (id == R.id.buttonsubmit) {
            if (isNetworkAvailable()) {
                submitRequest("1", getResources().getString(R.string.esignprogress));
                return;
            } else {
                showErrorMessage(getResources().getString(R.string.networknotavailable));
                return;
            }
        }
        if (id != R.id.buttoncancel) {
            return;
        }
        if (isNetworkAvailable()) {
            submitRequest("2", getResources().getString(R.string.otpcancel));
        } else {
            showErrorMessage(getResources().getString(R.string.networknotavailable));
        }
    }

    @Override
    public final void onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    /**
     * Request code 1; the grant is handled in onRequestPermissionsResult.
     */
    public final void requestCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 1);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Zero is PERMISSION_GRANTED. A denial asks again only while the system would still show
        // the prompt, so capture starts only once the camera permission is granted.
        if (grantResults.length > 0 && grantResults[0] == 0) {
            startFaceCapture();
        } else if (grantResults.length > 0 && ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {
            requestCameraPermission();
        }
    }

    public final void startFaceCapture() {
        // The env attribute selects the capture environment; the CustOpts carry this instance's
        // txnId, the purpose and the language.
        Intent intent = new Intent("in.gov.uidai.rdservice.face.CAPTURE");
        String env = environment;
        // For example, "prod" gives "P", while null, "UAT" or any other value gives "PP".
        String aarEnv = (env == null || !env.equalsIgnoreCase("PROD")) ? "PP" : "P";
        intent.putExtra("request", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                "<PidOptions ver=\"1.0\" env=\"" + aarEnv + "\">\n" +
                "   <Opts fCount=\"\" fType=\"\" iCount=\"\" iType=\"\" pCount=\"\" pType=\"\" format=\"\" pidVer=\"2.0\" timeout=\"\" otp=\"\" wadh=\"sgydIC09zzy6f8Lb3xaAqzKquKe9lFcNR9uTvYxFp+A=\" posh=\"\"/>\n" +
                "   <CustOpts>\n" +
                "      <Param name=\"txnId\" value=\"" + txnId + "\"/>\n" +
                "      <Param name=\"purpose\" value=\"eSign\"/>\n" +
                "      <Param name=\"language\" value=\"" + language + "\"/>\n" +
                "   </CustOpts>\n" +
                "</PidOptions>");
        // Request code 123 is the one that onActivityResult checks.
        startActivityForResult(intent, 123);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK, so a cancelled or failed capture is ignored and submit stays disabled.
        if (requestCode == 123 && resultCode == -1) {
            captureResponse = data.getStringExtra("response");

            try {
                if (captureResponse != null && !captureResponse.isEmpty()) {
                    // Success is found by substring: any response containing errCode="0" enables
                    // submit.
                    if (captureResponse.contains("errCode=\"0\"")) {
                        showMessage("Face Captured Successfully. Please click Ok to continue.");
                        submitButton.setEnabled(true);
                    } else {
                        try {
                            // Converts the XML reply to JSON and reads PidData.Resp for the error
                            // code and text; a reply without these elements only prints a stack
                            // trace.
                            org.json.JSONObject jSONObject = org.json.XML.toJSONObject(captureResponse).getJSONObject("PidData").getJSONObject("Resp");
                            String string = jSONObject.getString("errInfo");
                            showMessage("Error Code -: " + jSONObject.getString("errCode") + "\nError Message -: " + string);
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
                } else {
                    showMessage("Face Capturing is not available.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
