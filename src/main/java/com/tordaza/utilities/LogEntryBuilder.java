/*
 * A shared singleton turns a tag and message into a LogEntry stamped with the current wall-clock
 * time in milliseconds. Its static helper turns a throwable's stack trace into text.
 */
package com.tordaza.utilities;

import android.util.Log;

import com.tordaza.networkmodels.logging.LogEntry;

public final class LogEntryBuilder {
    private static final LogEntryBuilder INSTANCE = new LogEntryBuilder();

    public static LogEntryBuilder getInstance() {
        return INSTANCE;
    }

    public LogEntry build(String tag, String message) {
        return new LogEntry(tag, message, System.currentTimeMillis());
    }

    public static String exceptionToString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
