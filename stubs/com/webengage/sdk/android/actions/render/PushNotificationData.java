// Stand-in for WebEngage's com.webengage.sdk.android.actions.render.PushNotificationData: the type
// of the push callbacks' argument; the stand-in SDK never makes one (it receives no push).
package com.webengage.sdk.android.actions.render;

public class PushNotificationData {
    private PushNotificationData() {
    }
}
