/*
 * Screen that asks the user to start a biometric capture and hands the captured PID XML to a
 * background submission. onCreate reads the transaction, AUTH_MODE, Aadhaar number, API_PARAMS and
 * consent extras. It picks the fingerprint, iris or face label and image from AUTH_MODE and
 * attaches the back and capture listeners. onActivityResult accepts request codes 2, 3 and 111 and
 * maps each to a PID option string. It shows a progress dialog stored in the ProgressDialogManager
 * singleton and starts AuthSubmitTask on a new thread with the shared XmlApiClient. Failures
 * before submission are reported through x0.G and leave the screen open.
 */
package com.torletec.dbsekycapi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.torletec.cdslutils.ProgressDialogManager;
import com.torletec.cdslutils.XmlApiClient;
import com.torletec.webclient.EsignParams;
import com.google.firestore.v1.x0;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class DBSFingerprintCaptureActivity extends AppCompatActivity {
    public TextView authDescView;
    public ImageView authImageView;
    public String authMode;
    public String consent;
    public String aspTxnId;
    public EsignParams apiParams;
    /**
     * Read with getSerializable and cast to String, so the Aadhaar_No extra has to hold a String.
     */
    public String aadhaarNo;

    /**
     * Builds the same EsignResp error XML as BiometricActivity.finishWithError on the given
     * activity: status 0, current time, a new UUID as resCode, errMsg inserted as passed. It then
     * finishes that activity with RESULT_OK.
     */
    public static void finishWithError(DBSFingerprintCaptureActivity activity, String txnId, String errCode, String errMsg) {
        SimpleDateFormat list1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String esinxSubErrXml = UUID.randomUUID().toString();
        StringBuilder esignErrXml = new StringBuilder();
        esignErrXml = esignErrXml.append("<EsignResp status=\"0\" ts=\"").append(list1.format(new Date())).append("\" txn=\"").append(txnId).append("\" resCode=\"");
        Intent intent = new Intent();
        esignErrXml.append(esinxSubErrXml).append("\" errCode=\"").append(errCode).append("\" errMsg=\"");
        esignErrXml = esignErrXml.append(errMsg).append("\"></EsignResp>");
        Bundle bundle = new Bundle();
        bundle.putBoolean("ERROR", true);
        bundle.putString("ESIGN_ERROR_XML", esignErrXml.toString());
        intent.putExtras(bundle);
        activity.setResult(-1, intent);
        activity.finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code is ignored without a result.
        if (requestCode == 2 || requestCode == 3 || requestCode == 111) {
            if (data != null) {
                try {
                    String pidXml = data.getStringExtra("PID_DATA");
                    // Without PID_DATA the ERROR_MESSAGE extra, possibly null, goes to x0.G and no
                    // submission starts.
                    if (pidXml == null) {
                        x0.G(this, data.getStringExtra("ERROR_MESSAGE"));
                        return;
                    }

                    // Rewrites "/ >" as "/>", e.g. `<Resp errCode="0" / >` becomes `<Resp
                    // errCode="0"/>`.
                    pidXml = pidXml.replace("/ >", "/>");
                    String pidOptions;
                    // 2 gives "FMR,FIR", 3 gives "IIR", and 111, the only other code reaching
                    // here, gives "FID".
                    if (requestCode == 2) {
                        pidOptions = "FMR,FIR";
                    } else if (requestCode == 3) {
                        pidOptions = "IIR";
                    } else {
                        pidOptions = "FID";
                    }

                    // The dialog is kept in the shared manager's dialog field so code on other
                    // classes can reach it through getInstance. A later screen that stores its own
                    // dialog replaces this reference.
                    ProgressDialogManager dialogManager = ProgressDialogManager.getInstance();
                    ProgressDialog pd = new ProgressDialog(this);
                    dialogManager.dialog = pd;
                    pd.setMessage("Validating...");
                    ((ProgressDialog) dialogManager.dialog).setCancelable(false);
                    ((ProgressDialog) dialogManager.dialog).setIndeterminate(true);
                    ((ProgressDialog) dialogManager.dialog).show();
                    // onActivityResult returns as soon as the thread starts; the progress dialog
                    // stays up and cannot be cancelled by the user.
                    XmlApiClient xmlClient = XmlApiClient.getInstance();
                    (new Thread(new AuthSubmitTask(this, pidXml, pidOptions, xmlClient))).start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    x0.G(this, "PID-" + ex.getMessage());
                    // An exception with no message logs an empty string instead of null.
                    Log.e("Err", ex.getMessage() == null ? "" : ex.getMessage());
                }
            } else {
                x0.G(this, "Unable to get PID_DATA");
            }
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_fingerprint_capture_dbs);
        Bundle bundle = this.getIntent().getExtras();
        // Without extras every field stays null, yet authMode is dereferenced below, so AUTH_MODE
        // must always be supplied.
        if (bundle != null) {
            if (bundle.containsKey("ASP_TXN")) {
                this.aspTxnId = bundle.getString("ASP_TXN");
            }

            if (bundle.containsKey("AUTH_MODE")) {
                this.authMode = bundle.getString("AUTH_MODE");
            }

            if (bundle.containsKey("Aadhaar_No")) {
                this.aadhaarNo = (String) bundle.getSerializable("Aadhaar_No");
            }

            if (bundle.containsKey("API_PARAMS")) {
                this.apiParams = (EsignParams) bundle.getSerializable("API_PARAMS");
            }

            if (bundle.containsKey("CONSENT")) {
                this.consent = bundle.getString("CONSENT");
            }
        }

        this.authDescView = (TextView) this.findViewById(R.id.authDesc);
        this.authImageView = (ImageView) this.findViewById(R.id.authImage);

        // "3" selects iris and "4" selects face; any other value, such as "2", shows fingerprint.
        if (this.authMode.equals("3")) {
            this.authDescView.setText("IRIS Authentication");
            this.authImageView.setImageResource(R.drawable.eye_scanner);
        } else if (this.authMode.equals("4")) {
            this.authDescView.setText("FACE Authentication");
            this.authImageView.setImageResource(R.drawable.face_scanner);
        } else {
            this.authDescView.setText("Fingerprint Authentication");
            this.authImageView.setImageResource(R.drawable.biometric);
        }
        // Setup the back button click
        this.findViewById(R.id.back).setOnClickListener(new FingerprintCancelListener(this));
        ((CardView) this.findViewById(R.id.btnProceedForFingerprint)).setOnClickListener(new CaptureLaunchListener(this));
    }

    /**
     * System back is ignored, so this screen ends only through its own listeners or a
     * finishWithError call.
     */
    @Override
    public final void onBackPressed() {

    }
}
