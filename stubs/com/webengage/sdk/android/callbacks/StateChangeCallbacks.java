// Stand-in for WebEngage's com.webengage.sdk.android.callbacks.StateChangeCallbacks (a class the
// app's state callback extends; the stand-in SDK never calls it).
package com.webengage.sdk.android.callbacks;

import android.content.Context;

public class StateChangeCallbacks {
    public void onAnonymousIdChanged(Context context, String anonymousUserId) {
    }
}
