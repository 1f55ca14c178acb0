// Stand-in for WebEngage's com.webengage.sdk.android.actions.render.InAppNotificationData: the type
// of the in-app callbacks' argument; the stand-in SDK never makes one (it shows no in-app message).
package com.webengage.sdk.android.actions.render;

public class InAppNotificationData {
    private InAppNotificationData() {
    }
}
