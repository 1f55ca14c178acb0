/*
 * Runs off the UI thread. It builds an EsignAuthRequest from the activity's transaction, Aadhaar
 * number, auth mode and consent plus the PidData XML and bio type, and sends it through
 * XmlApiClient. Any answer is re-serialized to XML with Simple XML's Persister. It then switches
 * to the UI thread to dismiss the shared progress dialog and finish the activity with the outcome.
 */
package com.torletec.dbsekycapi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.torletec.cdslutils.ProgressDialogManager;
import com.torletec.cdslutils.XmlApiClient;
import com.torletec.webclient.EsignAuthRequest;
import com.torletec.webclient.EsignResponse;

import org.simpleframework.xml.core.Persister;

import java.io.StringWriter;

/**
 * The biometric step's submit, on its own thread: sends the auth with the RD device's PidData to the
 * environment's eSign server, dismisses the progress dialog and finishes the screen with the eSign
 * response (ESIGN_RESPONSE_XML), its error (ESIGN_ERROR_XML), or an error when no answer came.
 */
public final class AuthSubmitTask implements Runnable {
    public final DBSFingerprintCaptureActivity activity;
    public final String pidXml;
    public final String bioType;
    public final XmlApiClient xmlClient;

    public AuthSubmitTask(DBSFingerprintCaptureActivity activity, String pidXml, String bioType, XmlApiClient xmlClient) {
        this.activity = activity;
        this.pidXml = pidXml;
        this.bioType = bioType;
        this.xmlClient = xmlClient;
    }

    @Override
    public void run() {
        EsignAuthRequest request = new EsignAuthRequest();
        request.txn = activity.aspTxnId;
        request.aadhaar = activity.aadhaarNo;
        request.authMode = activity.authMode;
        request.bioType = bioType;
        request.consent = activity.consent;
        request.pidData = pidXml;
        // The URL comes from the environment settings with the auth path; a null answer leads to
        // the same error result as a failed re-serialization.
        EsignResponse response = (EsignResponse) xmlClient.sendXmlRequest(activity, ESignActivity.serverUrl(activity.apiParams, "auth"), request, activity.aspTxnId, EsignResponse.class, true);
        String responseXml = null;
        if (response != null) {
            try {
                StringWriter writer = new StringWriter();
                new Persister().write(response, writer);
                responseXml = writer.toString();
            } catch (Exception e) {
                // An answer that cannot be written back to XML is treated as no answer.
                response = null;
            }
        }
        // These locals are copied because the lambda can only capture effectively final variables,
        // and response may have been reassigned.
        EsignResponse answer = response;
        String answerXml = responseXml;
        activity.runOnUiThread(() -> {
            ((ProgressDialog) ProgressDialogManager.getInstance().dialog).dismiss();
            if (answer == null) {
                DBSFingerprintCaptureActivity.finishWithError(activity, activity.aspTxnId, "Error-", "No answer from the eSign server");
                return;
            }
            // Only status "1" counts as success; any other value, null included, sends the XML
            // under ESIGN_ERROR_XML with ERROR true.
            boolean error = !"1".equals(answer.status);
            Bundle bundle = new Bundle();
            bundle.putBoolean("ERROR", error);
            bundle.putString(error ? "ESIGN_ERROR_XML" : "ESIGN_RESPONSE_XML", answerXml);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            // -1 is Activity.RESULT_OK, used for both success and eSign errors; the ERROR flag
            // tells them apart.
            activity.setResult(-1, intent);
            activity.finish();
        });
    }
}
