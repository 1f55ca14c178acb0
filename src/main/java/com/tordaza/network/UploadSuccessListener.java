/*
 * Runs after a session upload succeeds. It logs a marker, lets UploadManager.handleUploadSuccess
 * act on the session key, deletes that session's rows from the EVENT table inside a transaction,
 * and then calls clearSession on the database. The delete holds the database object's monitor, and
 * VideoUploadRequest also synchronizes on its database before reading stored events.
 */
package com.tordaza.network;

import com.tordaza.database.DatabaseManager;
import com.android.volley.Response;
import com.tordaza.logging.AppLogger;
import com.tordaza.networkmodels.logging.LogLevel2;
import com.tordaza.utilities.Log2;
import com.tordaza.utilities.LogEntryBuilder;

import java.util.logging.Level;

public final class UploadSuccessListener implements Response.Listener {
    public final UploadManager manager;
    /**
     * sessionKey goes only to UploadManager, while eventSessionKey picks the EVENT rows to delete
     * and the session to clear, so the two keys may differ.
     */
    public final String sessionKey;
    public final DatabaseManager database;
    public final String eventSessionKey;

    public UploadSuccessListener(UploadManager manager, String sessionKey, DatabaseManager database, String eventSessionKey) {
        this.manager = manager;
        this.sessionKey = sessionKey;
        this.database = database;
        this.eventSessionKey = eventSessionKey;
    }

    @Override
    public final void onResponse(Object obj) {
        AppLogger logger = AppLogger.getInstance();
        logger.log(LogLevel2.INFO, LogEntryBuilder.getInstance().build("r", "<<< SUS >>>"));
        Log2.LOGGER.log(Level.INFO, "<<< SUS >>>");

        UploadManager.handleUploadSuccess(this.manager, this.sessionKey);

        // Remove the uploaded events of this session
        synchronized (this.database) {
            try {
                this.database.open();
                this.database.db.beginTransaction();
                this.database.db.delete("EVENT", "EVENT_SESSION_KEY=?", new String[]{this.eventSessionKey});
                // This line is reached only if the delete did not throw. On an exception, the
                // catch logs it and the finally still ends the transaction and closes the
                // database.
                this.database.db.setTransactionSuccessful();
                AppLogger.getInstance().log(LogLevel2.INFO, LogEntryBuilder.getInstance().build("b", "deleteUploadedEventsJson: successful"));
            } catch (Exception e) {
                AppLogger.getInstance().log(LogLevel2.ERROR, LogEntryBuilder.getInstance().build("b", LogEntryBuilder.exceptionToString(e)));
                e.printStackTrace();
            } finally {
                this.database.endTransaction();
                this.database.close();
            }
        }
        // This call runs after the lock is released and whether or not the delete succeeded.
        this.database.clearSession(this.eventSessionKey);
    }
}
