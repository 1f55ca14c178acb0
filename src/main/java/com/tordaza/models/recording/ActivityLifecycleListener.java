/*
 * Forwards only the started, resumed, paused and stopped callbacks to RecordingService, in the
 * order the platform makes them; created, save-state and destroyed do nothing.
 */
package com.tordaza.models.recording;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tordaza.services.recording.RecordingService;

/**
 * Hands the app's activity states to the recorder.
 */
public final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    public final RecordingService service;

    public ActivityLifecycleListener(RecordingService service) {
        this.service = service;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        service.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        service.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        service.onActivityPaused(activity);
    }

    /**
     * Every start must be matched by a stop for RecordingService's started count to fall to zero
     * and end the session.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        service.onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
