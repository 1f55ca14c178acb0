package com.tordaza.network;

import android.content.Context;
import android.database.Cursor;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.tordaza.database.DatabaseManager;
import com.tordaza.logging.AppLogger;
import com.tordaza.networkmodels.logging.LogLevel2;
import com.tordaza.networkmodels.upload.UploadInfo;
import com.tordaza.utilities.LogEntryBuilder;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Uploads the stored sessions: each ended session is a zip of its frames in
 * files/tordaza/sessions, named by its session key, with its events in the database. A session's zip
 * is deleted once the server has it.
 */
public final class UploadManager {
    /** The upload server's URL, a setting (system property); by default a server on this machine. */
    public static final String UPLOAD_URL_PROPERTY = "tordaza.upload.url";
    public static final String DEFAULT_UPLOAD_URL = "http://127.0.0.1:8477/mobile/upload/api/v2/video/upload";

    public final Context context;
    public final DatabaseManager database;
    private RequestQueue queue;

    public UploadManager(Context context, DatabaseManager database) {
        this.context = context;
        this.database = database;
    }

    public static String uploadUrl() {
        return System.getProperty(UPLOAD_URL_PROPERTY, DEFAULT_UPLOAD_URL);
    }

    public static File sessionsDir(Context context) {
        File dir = new File(context.getFilesDir(), "tordaza/sessions");
        dir.mkdirs();
        return dir;
    }

    public void uploadStoredSessions() {
        File[] zips = sessionsDir(context).listFiles((dir, name) -> name.endsWith(".zip"));
        if (zips == null) {
            return;
        }
        for (File zip : zips) {
            upload(zip);
        }
    }

    /**
     * Sends one session's zip. The events JSON is encrypted with the key and IV that both ends take
     * from the SHA-256 of the version key (its first and last 16 bytes).
     */
    public void upload(File zip) {
        String sessionKey = zip.getName().substring(0, zip.getName().length() - ".zip".length());
        try {
            String versionKey = context.getSharedPreferences("TordaZa", 0).getString("versionKey", "");
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(versionKey.getBytes(StandardCharsets.UTF_8));
            String[] screens = screens(sessionKey);
            UploadInfo info = new UploadInfo(versionKey, screens[0], screens[1],
                    Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            VideoUploadRequest request = new VideoUploadRequest(new UploadSuccessListener(this, sessionKey, database, sessionKey),
                    new SessionUploadErrorListener(), zip.getName(), read(zip), info, context, database,
                    sessionKey, Arrays.copyOfRange(digest, 0, 16), Arrays.copyOfRange(digest, 16, 32));
            if (queue == null) {
                queue = Volley.newRequestQueue(context);
            }
            queue.add(request);
            AppLogger.getInstance().log(LogLevel2.INFO, LogEntryBuilder.getInstance().build("UploadManager", "uploading session " + sessionKey + " to " + uploadUrl()));
        } catch (Exception e) {
            AppLogger.getInstance().log(LogLevel2.ERROR, LogEntryBuilder.getInstance().build("UploadManager", LogEntryBuilder.exceptionToString(e)));
        }
    }

    private static byte[] read(File file) throws java.io.IOException {
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        }
        return bytes;
    }

    /** The session's screens in order of first visit, comma-separated, and its length in seconds. */
    private String[] screens(String sessionKey) {
        Set<String> names = new LinkedHashSet<>();
        long first = 0;
        long last = 0;
        synchronized (database) {
            database.open();
            try (Cursor cursor = database.db.query("EVENT", new String[]{"EVENT_NAME", "EVENT_TIME"}, "EVENT_SESSION_KEY=?", new String[]{sessionKey}, null, null, "EVENT_ID")) {
                while (cursor.moveToNext()) {
                    names.add(cursor.getString(0));
                    last = cursor.getLong(1);
                    if (first == 0) {
                        first = last;
                    }
                }
            } finally {
                database.close();
            }
        }
        return new String[]{TextUtils.join(",", names), String.valueOf((last - first) / 1000)};
    }

    /** The server has the session: its zip goes. */
    public static void handleUploadSuccess(UploadManager manager, String sessionKey) {
        new File(sessionsDir(manager.context), sessionKey + ".zip").delete();
        AppLogger.getInstance().log(LogLevel2.INFO, LogEntryBuilder.getInstance().build("UploadManager", "session " + sessionKey + " uploaded"));
    }
}
