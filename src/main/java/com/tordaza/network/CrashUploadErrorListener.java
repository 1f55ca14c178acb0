/*
 * Handles a failed crash upload by logging the Volley error message to the app logger at ERROR
 * level and to Log2 at SEVERE, and takes no further action.
 */
package com.tordaza.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tordaza.logging.AppLogger;
import com.tordaza.networkmodels.logging.LogLevel2;
import com.tordaza.utilities.Log2;
import com.tordaza.utilities.LogEntryBuilder;

import java.util.logging.Level;

public final class CrashUploadErrorListener implements Response.ErrorListener {
    public CrashUploadErrorListener() {
    }

    @Override
    public final void onErrorResponse(VolleyError e) {
        // If getMessage returns null, the string concatenation writes the word null in its place.
        AppLogger.getInstance().log(LogLevel2.ERROR, LogEntryBuilder.getInstance().build("q", "Crash upload failed: " + e.getMessage()));
        Log2.LOGGER.log(Level.SEVERE, "<<< CUF >>>");
        Log2.LOGGER.log(Level.SEVERE, "REASON  : error " + e.getMessage());
    }
}
