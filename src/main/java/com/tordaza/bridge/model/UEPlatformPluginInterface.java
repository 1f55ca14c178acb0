/*
 * A platform plugin: it says whether recording is allowed and wraps a view as its plugin view.
 */
package com.tordaza.bridge.model;

import android.view.View;

import java.util.List;

public interface UEPlatformPluginInterface {
    boolean isRecordingAllowed();

    UEPlatformPluginView obtainPluginView(View view);

    List<Class> pluginRootClasses();
}
