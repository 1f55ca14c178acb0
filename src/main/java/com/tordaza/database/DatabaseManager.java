/*
 * Each insert, store and clear opens the database, does its work and closes it in a finally block,
 * so none of them leaves a connection open. They are synchronized on this object, and
 * UploadManager locks on the same object when it opens db and queries it directly. Events pile up
 * in EVENT per session key, storeEventsJson snapshots them into EVENTS_JSON, and clearSession
 * removes only that snapshot, leaving the EVENT rows in place.
 */
package com.tordaza.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's store: the events of each session (EVENT) and, once a session ends, its events as one
 * JSON text (EVENTS_JSON) that the upload sends. Callers lock on this object around open and close.
 */
public final class DatabaseManager {
    private final SQLiteOpenHelper helper;
    public SQLiteDatabase db;

    public DatabaseManager(Context context) {
        helper = new SQLiteOpenHelper(context, "tordaza.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase database) {
                // EVENT_ID AUTOINCREMENT gives the insertion order in which both storeEventsJson
                // and UploadManager read a session's events.
                database.execSQL("CREATE TABLE EVENT (EVENT_ID INTEGER PRIMARY KEY AUTOINCREMENT, EVENT_SESSION_KEY TEXT, EVENT_NAME TEXT, EVENT_TIME INTEGER)");
                // The session key is the primary key, so a session holds at most one JSON row.
                database.execSQL("CREATE TABLE EVENTS_JSON (EVENTS_JSON_SESSION_KEY TEXT PRIMARY KEY, EVENTS_JSON_STRING TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Fills the public db field that the other methods and UploadManager query through; close()
     * sets it back to null.
     */
    public synchronized void open() {
        db = helper.getWritableDatabase();
    }

    public synchronized void close() {
        helper.close();
        db = null;
    }

    /**
     * Does nothing when closed or outside a transaction, so it can be called at any time.
     */
    public synchronized void endTransaction() {
        if (db != null && db.inTransaction()) {
            db.endTransaction();
        }
    }

    public synchronized void insertEvent(String sessionKey, String name, long time) {
        open();
        try {
            ContentValues values = new ContentValues();
            values.put("EVENT_SESSION_KEY", sessionKey);
            values.put("EVENT_NAME", name);
            values.put("EVENT_TIME", time);
            db.insert("EVENT", null, values);
        } finally {
            close();
        }
    }

    /** Writes the session's events, oldest first, as {"events":[{"name","time"}…]}; returns that text. */
    public synchronized String storeEventsJson(String sessionKey) throws JSONException {
        open();
        try {
            JSONArray events = new JSONArray();
            // Ordered by EVENT_ID: events inserted as A then B give [A, B] whatever their
            // EVENT_TIME values.
            try (Cursor cursor = db.query("EVENT", new String[]{"EVENT_NAME", "EVENT_TIME"}, "EVENT_SESSION_KEY=?", new String[]{sessionKey}, null, null, "EVENT_ID")) {
                while (cursor.moveToNext()) {
                    events.put(new JSONObject().put("name", cursor.getString(0)).put("time", cursor.getLong(1)));
                }
            }
            String json = new JSONObject().put("events", events).toString();
            ContentValues values = new ContentValues();
            values.put("EVENTS_JSON_SESSION_KEY", sessionKey);
            values.put("EVENTS_JSON_STRING", json);
            // CONFLICT_REPLACE: storing the same session twice keeps only the latest JSON.
            db.insertWithOnConflict("EVENTS_JSON", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            return json;
        } finally {
            close();
        }
    }

    /** Drops the session's stored events JSON, once it has been uploaded. */
    public synchronized void clearSession(String sessionKey) {
        open();
        try {
            db.delete("EVENTS_JSON", "EVENTS_JSON_SESSION_KEY=?", new String[]{sessionKey});
        } finally {
            close();
        }
    }
}
