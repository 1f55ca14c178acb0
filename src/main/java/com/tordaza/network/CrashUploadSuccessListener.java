/*
 * Handles a successful crash upload: it logs a marker line to both the app logger and Log2, then
 * passes the stored manager and session key to UploadManager.handleUploadSuccess. The response
 * object is ignored.
 */
package com.tordaza.network;

import com.android.volley.Response;
import com.tordaza.logging.AppLogger;
import com.tordaza.networkmodels.logging.LogLevel2;
import com.tordaza.utilities.Log2;
import com.tordaza.utilities.LogEntryBuilder;

import java.util.logging.Level;

public final class CrashUploadSuccessListener implements Response.Listener {
    /**
     * Both fields are set once in the constructor and are read only in onResponse.
     */
    public final UploadManager manager;
    public final String sessionKey;

    public CrashUploadSuccessListener(UploadManager manager, String sessionKey) {
        this.manager = manager;
        this.sessionKey = sessionKey;
    }

    @Override
    public final void onResponse(Object obj) {
        AppLogger logger = AppLogger.getInstance();
        logger.log(LogLevel2.INFO, LogEntryBuilder.getInstance().build("p", "<<< CUS >>>"));
        Log2.LOGGER.log(Level.INFO, "<<< CUS >>>");
        UploadManager.handleUploadSuccess(this.manager, this.sessionKey);
    }
}
