/*
 * Builds a multipart upload of one session's recording zip. The constructor stores the zip bytes,
 * the upload metadata, the database, the session key and the encryption key and IV, and passes
 * both listeners and UploadManager.uploadUrl() to the superclass. e returns header values. f
 * assembles form fields, including the session's stored events JSON, which it reads from the
 * database, encrypts and Base64-encodes. h maps the zip bytes to a file field.
 */
package com.tordaza.network;

import android.content.Context;
import android.database.Cursor;
import android.util.Base64;

import com.tordaza.database.DatabaseManager;
import com.tordaza.logging.AppLogger;
import com.tordaza.networkmodels.logging.LogLevel2;
import com.tordaza.networkmodels.upload.UploadInfo;
import com.tordaza.utilities.EncryptionUtils;
import com.tordaza.utilities.Log2;
import com.tordaza.utilities.LogEntryBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

public final class VideoUploadRequest extends com.tordaza.external.volley.toolbox.k {
    public final String zipFileName;
    public final byte[] zipBytes;
    public final UploadInfo uploadInfo;
    public final DatabaseManager database;
    public final Context context;
    public final String sessionKey;
    /**
     * The key and IV are used only in f, to encrypt the events JSON through
     * EncryptionUtils.encrypt.
     */
    public final byte[] key;
    public final byte[] iv;

    public VideoUploadRequest(UploadSuccessListener listener, 
                            SessionUploadErrorListener errorListener, 
                            String zipName, 
                            byte[] bytes, 
                            UploadInfo key, 
                            Context ctx, 
                            DatabaseManager db, 
                            String sessionKey, 
                            byte[] encKey, 
                            byte[] iv) {
        super(errorListener, listener, UploadManager.uploadUrl());
        this.zipFileName = zipName;
        this.zipBytes = bytes;
        // The parameter named key is the UploadInfo, not the encryption key, which arrives as
        // encKey.
        this.uploadInfo = key;
        this.context = ctx;
        this.database = db;
        this.sessionKey = sessionKey;
        this.key = encKey;
        this.iv = iv;

    }

    @Override
    public HashMap e() {
        // The single-entry map is copied into a HashMap so that further puts work, since
        // singletonMap cannot be changed.
        HashMap headers = new HashMap(java.util.Collections.singletonMap("Content-Encoding", "gzip,deflate,br"));
        headers.put("ue-vk", uploadInfo.versionKey);
        headers.put("X-DevRev-OnDemandSession", String.valueOf(false));
        return headers;
    }

    @Override
    public Map f() {
        Map params = new HashMap();

        params.put("versionKey", uploadInfo.versionKey);
        params.put("screenDescription", uploadInfo.screenDescription);
        params.put("screenLengthSeconds", uploadInfo.screenLengthSeconds);
        params.put("deviceId", uploadInfo.deviceId);
        // Both session IDs come from the TordaZa preferences in mode 0 (private), and a missing
        // entry puts null into the map.
        params.put("appSessionId", context.getSharedPreferences("TordaZa", 0).getString("appSessionID", null));
        params.put("platform", "1");
        params.put("zipFileName", zipFileName);
        params.put("appPackage", context.getPackageName());
        params.put("pAsi", context.getSharedPreferences("TordaZa", 0).getString("prevAppSessionID", null));
        params.put("rv", "1.5.5");
        // The time is taken each time f runs, in milliseconds since the epoch, not when the
        // request object was built.
        params.put("uploadTime", String.valueOf(System.currentTimeMillis()));
        params.put("isOnDemandSession", String.valueOf(false));

        // Read the stored events JSON of this session
        String eventsJsonString = null;
        // Holding the database monitor keeps this read from running at the same time as other code
        // that locks the same object, such as the event delete in UploadSuccessListener.
        synchronized (database) {
            try {
                database.open();
                // Only the first matching row is used. If there is no row or the column is
                // missing, eventsJsonString stays null.
                Cursor cursor = database.db.query("EVENTS_JSON", new String[]{"EVENTS_JSON_STRING"}, "EVENTS_JSON_SESSION_KEY=? ", new String[]{sessionKey}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex("EVENTS_JSON_STRING");
                        if (columnIndex != -1) {
                            eventsJsonString = cursor.getString(columnIndex);
                            AppLogger.getInstance().log(LogLevel2.INFO, LogEntryBuilder.getInstance().build("b", "eventsJsonString: " + eventsJsonString));
                        }
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                // A failed query is logged and leaves eventsJsonString null, so requestJson is
                // later sent empty.
                AppLogger.getInstance().log(LogLevel2.ERROR, LogEntryBuilder.getInstance().build("b", LogEntryBuilder.exceptionToString(e)));
                e.printStackTrace();
            } finally {
                database.close();
            }
            AppLogger.getInstance().log(LogLevel2.INFO, LogEntryBuilder.getInstance().build("b", "EventsJsonString:  Size: " + (eventsJsonString != null ? eventsJsonString.length() : 0)));
        }
        AppLogger.getInstance().log(LogLevel2.INFO, LogEntryBuilder.getInstance().build("r", "Events JSON String: " + eventsJsonString));

        if (eventsJsonString != null) {
            // Each optional key is copied only when present. A JSONException from parsing or
            // getString is logged, and encryption below still runs on the raw string.
            try {
                JSONObject eventsJson = new JSONObject(eventsJsonString);
                if (eventsJson.has("validRuleIds")) params.put("validRuleIds", eventsJson.getString("validRuleIds"));
                if (eventsJson.has("validBIds")) params.put("validBIds", eventsJson.getString("validBIds"));
                if (eventsJson.has("rulesAppliedOn")) params.put("rulesAppliedOn", eventsJson.getString("rulesAppliedOn"));
            } catch (JSONException e) {
                AppLogger.getInstance().log(LogLevel2.ERROR, LogEntryBuilder.getInstance().build("o", LogEntryBuilder.exceptionToString(e)));
                Log2.LOGGER.log(Level.INFO, "VNM: " + e.getMessage());
            }
            // The raw UTF-8 string, not the parsed object, is encrypted and then Base64-encoded
            // with NO_WRAP, so no line breaks are inserted.
            String encryptedEvents = Base64.encodeToString(EncryptionUtils.encrypt(key, iv, eventsJsonString.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            String cleanedEvents = encryptedEvents.replaceAll("[\\n\\s]", "");
            // Uri.encode escapes characters such as +, / and = so the Base64 text survives as a
            // form value.
            params.put("requestJson", android.net.Uri.encode(cleanedEvents));
        } else {
            // When no events were read, requestJson is sent as an empty string rather than left
            // out.
            params.put("requestJson", "");
        }

        return params;
    }

    @Override
    public HashMap h() {
        HashMap files = new HashMap();
        // The field name zipMultipartFile is mapped to the zip bytes together with zipFileName and
        // the application/zip type.
        files.put("zipMultipartFile", new com.tordaza.external.volley.toolbox.j(zipFileName, zipBytes, "application/zip"));
        return files;
    }
}
