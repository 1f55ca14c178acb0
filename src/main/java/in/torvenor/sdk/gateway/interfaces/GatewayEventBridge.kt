/*
 * Lets page JavaScript report gateway events: each string it sends is rebroadcast unchanged as an
 * Intent extra, limited to the host app's own package.
 */
package `in`.torvenor.sdk.gateway.interfaces

import android.content.Intent
import android.webkit.JavascriptInterface
import `in`.torvenor.sdk.gateway.ui.WebviewFragment

class GatewayEventBridge(val eventListener: WebviewFragment) {

    @JavascriptInterface
    fun sendEvent(gatewayEventSting: String) {
        eventListener.emitGatewayEvent(gatewayEventSting);
    }
}

private fun WebviewFragment.emitGatewayEvent(gatewayEventSting: String) {
    val intent = Intent().apply {
        action = "in.torvenor.sdk.gateway.event"
        putExtra("updateGatewayEvent", gatewayEventSting)
    }
    // If the fragment has no activity, the safe calls skip the broadcast and the event is dropped.
    this.let { webviewFragment ->
        intent.setPackage(
            webviewFragment.activity?.packageName
        )


        webviewFragment.activity?.sendBroadcast(intent)
    }
}
