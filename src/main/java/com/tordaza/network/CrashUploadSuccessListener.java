package com.tordaza.network;

import com.tordaza.external.volley.t;
import com.tordaza.logging.AppLogger;
import com.tordaza.networkmodels.logging.LogLevel2;
import com.tordaza.utilities.Log2;

import java.util.logging.Level;

/**
 * Handles a successful crash upload. Unlike UploadSuccessListener, it only reports success to the
 * manager and deletes no stored events.
 */
public final class CrashUploadSuccessListener implements t {
    public final UploadManager manager;
    public final String sessionKey;

    public CrashUploadSuccessListener(UploadManager manager, String sessionKey) {
        this.manager = manager;
        this.sessionKey = sessionKey;
    }

    @Override
    public final void a(Object obj) {
        AppLogger logger = AppLogger.getInstance();
        logger.log(LogLevel2.INFO, com.google.android.gms.internal.measurement.a.e("p", "<<< CUS >>>", logger));
        Log2.LOGGER.log(Level.INFO, "<<< CUS >>>");
        UploadManager.handleUploadSuccess(this.manager, this.sessionKey);
    }
}
