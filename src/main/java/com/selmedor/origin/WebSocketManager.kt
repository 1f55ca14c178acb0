/*
 * Holds one process-wide OkHttp WebSocket together with its client, request and retry state.
 */
package com.selmedor.origin

import android.util.Log
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket

object WebSocketManager {
    lateinit var client: OkHttpClient
    lateinit var request: Request
    var service: WidgetRefreshService? = null
    var connected = false
    var webSocket: WebSocket? = null
    var retryCount = 0

    /**
     * Assign client and request before the first call, or lateinit access throws; while connected
     * is true, no second socket opens.
     */
    fun connect() {
        if (connected) {
            Log.i("s", "web socket connected")
            return
        }
        webSocket = client.newWebSocket(request, WidgetWebSocketListener())
    }
}
