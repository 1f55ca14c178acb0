package com.torletec.cdslutils;

import android.util.Log;

/**
 * What XmlApiClient posts to the UI thread when a call fails: logs the transaction, the error code
 * (XML001, Error, XML002 or E999) and its message. The caller gets null and ends its own flow.
 */
public final class XmlApiErrorReport implements Runnable {
    public final XmlApiClient client;
    public final String txnId;
    public final String code;
    public final String message;

    public XmlApiErrorReport(XmlApiClient client, String txnId, String code, String message) {
        this.client = client;
        this.txnId = txnId;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        Log.e("XmlApiClient", "txn " + txnId + ": " + code + " " + message);
    }
}
