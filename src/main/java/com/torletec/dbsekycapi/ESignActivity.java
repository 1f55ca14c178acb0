package com.torletec.dbsekycapi;

import ai.syrovio.app.security.main.scan.j1;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torletec.cdslutils.ProgressDialogManager;
import com.torletec.cdslutils.XmlApiClient;
import com.torletec.webclient.EsignParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class ESignActivity extends AppCompatActivity {
    public EsignParams apiParams;
    public String aspTxnId;
    public String txnId;
    public static final int DEFAULT_CODE = 0;
    public XmlApiClient xmlClient;

    public final void finishWithError(String txnId, String errCode, String errMsg) {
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
        this.setResult(-1, intent);
        this.finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent attachedData) {
        super.onActivityResult(requestCode, resultCode, attachedData);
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
        }

        if (requestCode == 7) {
            Bundle resultBundle = new Bundle();
            resultBundle.putBoolean("ERROR", false);
            Intent resultIntent = new Intent();
            resultIntent.putExtras(resultBundle);
            this.setResult(-1, resultIntent);
            this.finish();
        } else {
            this.finishWithError(this.aspTxnId, "Error-", "Null Data");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_esign_layout);
        Bundle savedInstance = this.getIntent().getExtras();
        this.xmlClient = XmlApiClient.getInstance();
        if (savedInstance != null) {
            if (savedInstance.containsKey("API_PARAMS")) {
                this.apiParams = (EsignParams) savedInstance.getSerializable("API_PARAMS");
            }

            ProgressDialogManager dialogManager = ProgressDialogManager.getInstance();
            ProgressDialog show = new ProgressDialog(this);
            dialogManager.dialog = show;
            show.setMessage("Please wait...");
            ((ProgressDialog) dialogManager.dialog).setCancelable(false);
            ((ProgressDialog) dialogManager.dialog).setIndeterminate(true);
            ((ProgressDialog) dialogManager.dialog).show();
            (new Thread(new j1(this, 22))).start();
        } else {
            this.finishWithError(this.aspTxnId, "E014", "Null Data");
        }

    }

    @Override
    public final void onBackPressed() {
        finishWithError(this.aspTxnId, "E998", "Cancel");
    }

}
