package com.selmedor.origin

import com.webengage.sdk.android.callbacks.WESecurityCallback

/**
 * The security callback that MainApplication registers with WebEngage. The app takes no action on
 * the SDK's security exceptions, and an unconfigured SDK raises none.
 */
class WebEngageSecurityCallback : WESecurityCallback {
    override fun onSecurityException(data: MutableMap<String, Any>?) {
    }
}
