package com.tordaza.services.recording;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tordaza.database.DatabaseManager;
import com.tordaza.logging.AppLogger;
import com.tordaza.network.UploadManager;
import com.tordaza.networkmodels.logging.LogLevel2;
import com.tordaza.utilities.LogEntryBuilder;

import java.util.UUID;

/**
 * The recorder. At the app's start it opens a new app session and uploads the sessions that earlier
 * runs stored. While an activity is in front it records: a session starts with the first one, each
 * resumed activity is an event, and its window is captured once a second. When the app's last
 * activity stops, the session is stored and uploaded.
 */
public final class RecordingService {
    private static final RecordingService INSTANCE = new RecordingService();
    private static final long FRAME_INTERVAL_MS = 1000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private DatabaseManager database;
    private UploadManager uploadManager;
    private RecordingSession session;
    private Activity resumed;
    private int started;

    private final Runnable captureFrame = new Runnable() {
        @Override
        public void run() {
            if (session != null && resumed != null) {
                session.capture(resumed);
                mainHandler.postDelayed(this, FRAME_INTERVAL_MS);
            }
        }
    };

    public static RecordingService getInstance() {
        return INSTANCE;
    }

    /** A new process's start: no session, no activity in front. */
    public void init(Context applicationContext) {
        session = null;
        resumed = null;
        started = 0;
        context = applicationContext;
        database = new DatabaseManager(applicationContext);
        uploadManager = new UploadManager(applicationContext, database);
        SharedPreferences prefs = applicationContext.getSharedPreferences("TordaZa", Context.MODE_PRIVATE);
        String appSessionId = UUID.randomUUID().toString();
        prefs.edit().putString("prevAppSessionID", prefs.getString("appSessionID", null)).putString("appSessionID", appSessionId).apply();
        log("init: app session " + appSessionId + " of " + applicationContext.getPackageName());
        uploadManager.uploadStoredSessions();
    }

    public RecordingSession getSession() {
        return session;
    }

    public void onActivityStarted(Activity activity) {
        started++;
    }

    public void onActivityResumed(Activity activity) {
        if (context == null) {
            return;
        }
        try {
            if (session == null) {
                session = new RecordingSession(UUID.randomUUID().toString(), UploadManager.sessionsDir(context));
                log("session " + session.key + " started");
            }
            database.insertEvent(session.key, activity.getLocalClassName(), System.currentTimeMillis());
        } catch (Exception e) {
            AppLogger.getInstance().log(LogLevel2.ERROR, LogEntryBuilder.getInstance().build("RecordingService", LogEntryBuilder.exceptionToString(e)));
            return;
        }
        resumed = activity;
        mainHandler.removeCallbacks(captureFrame);
        // The first frame once the window has been laid out.
        activity.getWindow().getDecorView().post(captureFrame);
    }

    public void onActivityPaused(Activity activity) {
        if (resumed == activity) {
            resumed = null;
            mainHandler.removeCallbacks(captureFrame);
        }
    }

    public void onActivityStopped(Activity activity) {
        started--;
        if (started <= 0 && session != null) {
            endSession();
        }
    }

    /** Stores the session (its zip and its events JSON) and uploads it. */
    public void endSession() {
        RecordingSession ended = session;
        session = null;
        try {
            ended.finish();
            database.storeEventsJson(ended.key);
            log("session " + ended.key + " stored: " + ended.getFrameCount() + " frames");
            uploadManager.upload(ended.zipFile);
        } catch (Exception e) {
            AppLogger.getInstance().log(LogLevel2.ERROR, LogEntryBuilder.getInstance().build("RecordingService", LogEntryBuilder.exceptionToString(e)));
        }
    }

    private static void log(String message) {
        AppLogger.getInstance().log(LogLevel2.INFO, LogEntryBuilder.getInstance().build("RecordingService", message));
    }
}
