/*
 * Handles a failed session upload by logging the Volley error message to the app logger and Log2,
 * then printing the stack trace; it retries nothing and clears nothing.
 */
package com.tordaza.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tordaza.logging.AppLogger;
import com.tordaza.networkmodels.logging.LogLevel2;
import com.tordaza.utilities.Log2;
import com.tordaza.utilities.LogEntryBuilder;

import java.util.logging.Level;

public final class SessionUploadErrorListener implements Response.ErrorListener {
    @Override
    public final void onErrorResponse(VolleyError e) {
        // No space follows the period, so the message is joined directly to it.
        AppLogger.getInstance().log(LogLevel2.ERROR, LogEntryBuilder.getInstance().build("n", "Session upload failed." + e.getMessage()));
        Log2.LOGGER.log(Level.SEVERE, "<<< SUF >>>");
        Log2.LOGGER.log(Level.SEVERE, "REASON  : error " + e.getMessage());
        e.printStackTrace();
    }
}
