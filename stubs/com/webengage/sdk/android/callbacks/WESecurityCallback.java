// Stand-in for WebEngage's com.webengage.sdk.android.callbacks.WESecurityCallback (what the app's
// security callback implements; the stand-in SDK never calls it).
package com.webengage.sdk.android.callbacks;

import java.util.Map;

public interface WESecurityCallback {
    void onSecurityException(Map<String, Object> data);
}
