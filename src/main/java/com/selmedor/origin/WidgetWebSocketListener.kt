/*
 * Each callback runs on OkHttp's threads and writes WebSocketManager's shared webSocket, connected
 * and retryCount fields; a text message reaches a service only while WebSocketManager.service is
 * set.
 */
package com.selmedor.origin

import android.util.Log
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * Keeps WebSocketManager's state in step with the widget socket and hands each text message to
 * the running WidgetRefreshService.
 */
class WidgetWebSocketListener : WebSocketListener() {
    override fun onOpen(webSocket: WebSocket, response: Response) {
        WebSocketManager.webSocket = webSocket
        WebSocketManager.connected = true
    }

    /**
     * A message that arrives while no service is registered is dropped.
     */
    override fun onMessage(webSocket: WebSocket, text: String) {
        WebSocketManager.service?.receiveMessage(text)
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        WebSocketManager.connected = false
        // A normal close and a failure both clear connected and count one more retry.
        WebSocketManager.retryCount++
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        Log.w("WidgetWebSocket", "socket failed: $t")
        WebSocketManager.connected = false
        WebSocketManager.retryCount++
    }
}
