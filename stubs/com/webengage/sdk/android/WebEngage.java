// Stand-in for WebEngage's com.webengage.sdk.android.WebEngage: the registered callbacks are kept,
// but as an unconfigured, offline SDK it receives no push, in-app or state events to pass to them.
package com.webengage.sdk.android;

import com.webengage.sdk.android.callbacks.InAppNotificationCallbacks;
import com.webengage.sdk.android.callbacks.PushNotificationCallbacks;
import com.webengage.sdk.android.callbacks.StateChangeCallbacks;
import com.webengage.sdk.android.callbacks.WESecurityCallback;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebEngage {
    private static final List<Object> callbacks = new CopyOnWriteArrayList<>();

    private WebEngage() {
    }

    public static void registerPushNotificationCallback(PushNotificationCallbacks callback) {
        callbacks.add(callback);
    }

    public static void registerInAppNotificationCallback(InAppNotificationCallbacks callback) {
        callbacks.add(callback);
    }

    public static void registerStateChangeCallback(StateChangeCallbacks callback) {
        callbacks.add(callback);
    }

    public static void registerWESecurityCallback(WESecurityCallback callback) {
        callbacks.add(callback);
    }
}
