package com.tordaza.logging;

import android.util.Log;

import com.tordaza.networkmodels.logging.LogEntry;
import com.tordaza.networkmodels.logging.LogLevel2;

/**
 * The SDK's log: each entry goes to the platform log under the tag "TordaZa".
 */
public final class AppLogger {
    private static final AppLogger INSTANCE = new AppLogger();

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public void log(LogLevel2 level, LogEntry entry) {
        Log.println(level == LogLevel2.ERROR ? Log.ERROR : Log.INFO, "TordaZa", entry.tag + ": " + entry.message);
    }
}
