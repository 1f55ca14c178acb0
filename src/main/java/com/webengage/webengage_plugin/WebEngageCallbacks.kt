package com.webengage.webengage_plugin

import android.content.Context
import com.webengage.sdk.android.actions.render.InAppNotificationData
import com.webengage.sdk.android.actions.render.PushNotificationData
import com.webengage.sdk.android.callbacks.InAppNotificationCallbacks
import com.webengage.sdk.android.callbacks.PushNotificationCallbacks
import com.webengage.sdk.android.callbacks.StateChangeCallbacks

// The WebEngage plugin's callbacks that MainApplication registers, under the shrunk names it uses.
// Each hands its event to PluginEventBuffer.dispatchOrStoreEvent(name, map), which keeps it until
// the plugin listens. The unconfigured WebEngage SDK stand-in calls none of them; the notification
// data it would pass carries nothing the plugin reads, so the maps hold what the call itself gives.

/** In-app notification events. */
class a : InAppNotificationCallbacks {
    override fun onInAppNotificationPrepared(context: Context?, data: InAppNotificationData?): InAppNotificationData? {
        PluginEventBuffer.dispatchOrStoreEvent("onInAppPrepared", emptyMap<String, Any?>())
        return data
    }

    override fun onInAppNotificationShown(context: Context?, data: InAppNotificationData?) =
        PluginEventBuffer.dispatchOrStoreEvent("onInAppShown", emptyMap<String, Any?>())

    override fun onInAppNotificationClicked(context: Context?, data: InAppNotificationData?, actionId: String?): Boolean {
        PluginEventBuffer.dispatchOrStoreEvent("onInAppClick", mapOf("selectedActionId" to actionId))
        return false
    }

    override fun onInAppNotificationDismissed(context: Context?, data: InAppNotificationData?) =
        PluginEventBuffer.dispatchOrStoreEvent("onInAppDismiss", emptyMap<String, Any?>())
}

/** Push notification events: clicks go to Dart; the SDK keeps rendering (false, data unchanged). */
class b : PushNotificationCallbacks {
    override fun onPushNotificationReceived(context: Context?, data: PushNotificationData?): PushNotificationData? = data

    override fun onPushNotificationShown(context: Context?, data: PushNotificationData?) {}

    override fun onPushNotificationClicked(context: Context?, data: PushNotificationData?): Boolean {
        PluginEventBuffer.dispatchOrStoreEvent("onPushClick", emptyMap<String, Any?>())
        return false
    }

    override fun onPushNotificationDismissed(context: Context?, data: PushNotificationData?) {}

    override fun onPushNotificationActionClicked(context: Context?, data: PushNotificationData?, buttonId: String?): Boolean {
        PluginEventBuffer.dispatchOrStoreEvent("onPushActionClick", mapOf("selectedActionId" to buttonId))
        return false
    }
}

/** State changes (the anonymous user id). */
class d : StateChangeCallbacks() {
    override fun onAnonymousIdChanged(context: Context?, anonymousUserId: String?) =
        PluginEventBuffer.dispatchOrStoreEvent("onAnonymousIdChanged", mapOf("anonymousUserId" to anonymousUserId))
}
