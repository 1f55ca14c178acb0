package com.webengage.webengage_plugin

import android.content.Context
import com.webengage.sdk.android.actions.render.InAppNotificationData
import com.webengage.sdk.android.actions.render.PushNotificationData
import com.webengage.sdk.android.callbacks.InAppNotificationCallbacks
import com.webengage.sdk.android.callbacks.PushNotificationCallbacks
import com.webengage.sdk.android.callbacks.StateChangeCallbacks

// The WebEngage plugin's callbacks that MainApplication registers, under the shrunk names it uses.
// Each hands its event to MultiRoleHolder.getInstance().dispatchOrStoreEvent(name, map); the plugin
// joins the build with issue 10, which fills these bodies. The unconfigured WebEngage SDK calls none.

/** In-app notification events. */
class a : InAppNotificationCallbacks {
    override fun onInAppNotificationPrepared(context: Context?, data: InAppNotificationData?): InAppNotificationData? = TODO("issue 10")
    override fun onInAppNotificationShown(context: Context?, data: InAppNotificationData?): Unit = TODO("issue 10")
    override fun onInAppNotificationClicked(context: Context?, data: InAppNotificationData?, actionId: String?): Boolean = TODO("issue 10")
    override fun onInAppNotificationDismissed(context: Context?, data: InAppNotificationData?): Unit = TODO("issue 10")
}

/** Push notification events. */
class b : PushNotificationCallbacks {
    override fun onPushNotificationReceived(context: Context?, data: PushNotificationData?): PushNotificationData? = TODO("issue 10")
    override fun onPushNotificationShown(context: Context?, data: PushNotificationData?): Unit = TODO("issue 10")
    override fun onPushNotificationClicked(context: Context?, data: PushNotificationData?): Boolean = TODO("issue 10")
    override fun onPushNotificationDismissed(context: Context?, data: PushNotificationData?): Unit = TODO("issue 10")
    override fun onPushNotificationActionClicked(context: Context?, data: PushNotificationData?, buttonId: String?): Boolean = TODO("issue 10")
}

/** State changes (the anonymous user id). */
class d : StateChangeCallbacks() {
    override fun onAnonymousIdChanged(context: Context?, anonymousUserId: String?): Unit = TODO("issue 10")
}
