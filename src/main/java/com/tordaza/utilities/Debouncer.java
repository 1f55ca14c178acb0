package com.tordaza.utilities;

import android.os.SystemClock;

/**
 * Lets one call through per wait time: a call within the wait time of the last one let through is
 * skipped.
 */
public final class Debouncer {
    private final long waitTimeMs;
    private long lastRun = -1;

    public Debouncer(long waitTimeMs) {
        this.waitTimeMs = waitTimeMs;
    }

    public synchronized boolean shouldSkip() {
        long now = SystemClock.uptimeMillis();
        if (lastRun >= 0 && now - lastRun < waitTimeMs) {
            return true;
        }
        lastRun = now;
        return false;
    }
}
