/*
 * Entry screen of the eSign flow. onCreate takes the API_PARAMS extra, shows a blocking progress
 * dialog and runs requestEsign on a new thread. The reply picks the next step: a web signing page
 * under request code 7 or BiometricActivity under request code 1. onActivityResult turns either
 * outcome into this activity's own result, a bundle with an ERROR flag and, where present, the
 * response or error XML. Every exit uses RESULT_OK, and errors are described only by the bundle.
 */
package com.torletec.dbsekycapi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.datastore.preferences.protobuf.v1;

import com.torletec.cdslutils.ProgressDialogManager;
import com.torletec.cdslutils.XmlApiClient;
import com.torletec.webclient.EsignInitResponse;
import com.torletec.webclient.EsignParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class ESignActivity extends AppCompatActivity {
    public EsignParams apiParams;
    public String aspTxnId;
    public String txnId;
    public static final int DEFAULT_CODE = 0;
    /**
     * Taken from XmlApiClient.getInstance in onCreate before the worker thread starts, so
     * requestEsign never sees it unset.
     */
    public XmlApiClient xmlClient;

    /**
     * Unlike the other screens' versions, errMsg passes through TextUtils.htmlEncode. A server
     * message such as a"b is written as a&quot;b and cannot end the attribute early; a null errMsg
     * appends the text "null".
     */
    public final void finishWithError(String txnId, String errCode, String errMsg) {
        SimpleDateFormat list1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String esinxSubErrXml = UUID.randomUUID().toString();
        StringBuilder esignErrXml = new StringBuilder();
        esignErrXml = esignErrXml.append("<EsignResp status=\"0\" ts=\"").append(list1.format(new Date())).append("\" txn=\"").append(txnId).append("\" resCode=\"");
        Intent intent = new Intent();
        esignErrXml.append(esinxSubErrXml).append("\" errCode=\"").append(errCode).append("\" errMsg=\"");
        esignErrXml = esignErrXml.append(errMsg == null ? null : TextUtils.htmlEncode(errMsg)).append("\"></EsignResp>");
        Bundle bundle = new Bundle();
        bundle.putBoolean("ERROR", true);
        bundle.putString("ESIGN_ERROR_XML", esignErrXml.toString());
        intent.putExtras(bundle);
        this.setResult(-1, intent);
        this.finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent attachedData) {
        super.onActivityResult(requestCode, resultCode, attachedData);
        // Code 1 is the BiometricActivity request from requestEsign; its ERROR flag decides
        // whether the error XML or the response XML is copied up.
        if (requestCode == 1) {
            if (attachedData != null) {
                Bundle resultBundle;
                if (attachedData.getBooleanExtra("ERROR", false)) {
                    String errorXml = attachedData.getStringExtra("ESIGN_ERROR_XML");
                    resultBundle = new Bundle();
                    resultBundle.putBoolean("ERROR", true);
                    resultBundle.putString("ESIGN_ERROR_XML", errorXml);
                    Intent resultIntent = new Intent();
                    resultIntent.putExtras(resultBundle);
                    this.setResult(-1, resultIntent);
                    this.finish();
                    return;
                } else {
                    resultBundle = new Bundle();
                    resultBundle.putBoolean("ERROR", false);
                    resultBundle.putSerializable("ESIGN_RESPONSE_XML", attachedData.getStringExtra("ESIGN_RESPONSE_XML"));
                    Intent resultIntent = new Intent();
                    resultIntent.putExtras(resultBundle);
                    this.setResult(-1, resultIntent);
                    this.finish();
                }
            } else {
                this.finishWithError(this.aspTxnId, "Error-", "Null Data");
            }
        } else if (requestCode == 7) {
            if (resultCode != RESULT_OK) {
                this.finishWithError(this.aspTxnId, "E998", "Cancel");
                return;
            }
            Bundle resultBundle = new Bundle();
            resultBundle.putBoolean("ERROR", false);
            Intent resultIntent = new Intent();
            resultIntent.putExtras(resultBundle);
            this.setResult(-1, resultIntent);
            this.finish();
        } else {
            // Unknown request codes also finish this screen with an error, unlike the other
            // screens, which ignore them.
            this.finishWithError(this.aspTxnId, "Error-", "Null Data");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_esign_layout);
        Bundle savedInstance = this.getIntent().getExtras();
        this.xmlClient = XmlApiClient.getInstance();
        // The bundle named savedInstance holds the launching intent's extras, not saved state.
        // API_PARAMS must be among them, because requestEsign reads apiParams.xmlData on the
        // worker thread.
        if (savedInstance != null) {
            if (savedInstance.containsKey("API_PARAMS")) {
                this.apiParams = (EsignParams) savedInstance.getSerializable("API_PARAMS");
            }

            // requestEsign dismisses whatever dialog the manager holds when the reply arrives.
            // This one has to remain the stored dialog until then.
            ProgressDialogManager dialogManager = ProgressDialogManager.getInstance();
            ProgressDialog show = new ProgressDialog(this);
            dialogManager.dialog = show;
            show.setMessage("Please wait...");
            ((ProgressDialog) dialogManager.dialog).setCancelable(false);
            ((ProgressDialog) dialogManager.dialog).setIndeterminate(true);
            ((ProgressDialog) dialogManager.dialog).show();
            (new Thread(this::requestEsign)).start();
        } else {
            // aspTxnId is still null here, so the error XML carries txn="null".
            this.finishWithError(this.aspTxnId, "E014", "Null Data");
        }

    }

    /**
     * The start-up network step, on its own thread: posts the request XML to the environment's eSign
     * server, then starts the screen that its answer names.
     */
    public final void requestEsign() {
        // Set before the request so that error reports from XmlApiClient carry the transaction id.
        this.aspTxnId = v1.n(this.apiParams.xmlData, "txn");
        // false sends xmlData as ready-made XML text rather than serializing an object.
        EsignInitResponse response = (EsignInitResponse) this.xmlClient.sendXmlRequest(this, serverUrl(this.apiParams, "esign"), this.apiParams.xmlData, this.aspTxnId, EsignInitResponse.class, false);
        // Dismissing the dialog, finishing and starting activities all run on the UI thread.
        this.runOnUiThread(() -> {
            ((ProgressDialog) ProgressDialogManager.getInstance().dialog).dismiss();
            if (response == null) {
                this.finishWithError(this.aspTxnId, "Error-", "No answer from the eSign server");
            } else if (!"1".equals(response.status)) {
                this.finishWithError(this.aspTxnId, response.errCode, response.errMsg);
            } else if (response.esignUrl != null) {
                this.txnId = response.txn;
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("ESIGN_URL", response.esignUrl);
                intent.putExtra("TRACE_URL", response.traceUrl);
                this.startActivityForResult(intent, 7);
            } else {
                this.txnId = response.txn;
                Intent intent = new Intent(this, BiometricActivity.class);
                intent.putExtra("API_PARAMS", this.apiParams);
                intent.putExtra("ASP_TXN", this.aspTxnId);
                intent.putExtra("AUTH_MODE", response.authMode);
                this.startActivityForResult(intent, 1);
            }
        });
    }

    /** The URL of {@code path} on the eSign server of the params' environment (PROD or UAT); the setting torletec.esign.url points it at this machine. */
    public static String serverUrl(EsignParams params, String path) {
        return System.getProperty("torletec.esign.url", "http://127.0.0.1:8481/") + params.sessionData.toLowerCase() + "/" + path;
    }

    @Override
    public final void onBackPressed() {
        // Back press while waiting or after an error reports E998 "Cancel" to the caller.
        finishWithError(this.aspTxnId, "E998", "Cancel");
    }

}
