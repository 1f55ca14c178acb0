package com.tordaza.networkmodels.logging;

/**
 * One log line: where it comes from, what it says and when it was made (wall-clock milliseconds).
 */
public final class LogEntry {
    public final String tag;
    public final String message;
    public final long time;

    public LogEntry(String tag, String message, long time) {
        this.tag = tag;
        this.message = message;
        this.time = time;
    }
}
