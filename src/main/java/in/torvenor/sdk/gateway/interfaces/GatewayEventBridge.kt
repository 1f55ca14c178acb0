package `in`.torvenor.sdk.gateway.interfaces

import android.content.Intent
import android.webkit.JavascriptInterface
import `in`.torvenor.sdk.gateway.ui.WebviewFragment

class GatewayEventBridge(val eventListener: com.google.android.material.snackbar.f) {

    /**
     * Invoked by page JavaScript on a WebView background thread, not the main thread.
     */
    @JavascriptInterface
    fun sendEvent(gatewayEventSting: String) {
        eventListener.emitGatewayEvent(gatewayEventSting);
    }
}

private fun com.google.android.material.snackbar.f.emitGatewayEvent(gatewayEventSting: String) {
    val intent = Intent().apply {
        action = "in.torvenor.sdk.gateway.event"
        putExtra("updateGatewayEvent", gatewayEventSting)
    }
    (b_3 as WebviewFragment).let { webviewFragment ->
        intent.setPackage(
            webviewFragment.activity?.packageName
        )


        webviewFragment.activity?.sendBroadcast(intent)
    }
}
