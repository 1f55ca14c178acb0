package com.selmedor.origin

import android.util.Log
import okhttp3.EventListener
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.internal.concurrent.TaskRunner
import okhttp3.internal.connection.RealCall
import okhttp3.internal.ws.RealWebSocket
import okhttp3.internal.ws.`RealWebSocket$connect$1`
import java.net.ProtocolException
import java.util.Collections
import java.util.Random

/**
 * client and request are lateinit and must be assigned before connect(), or
 * UninitializedPropertyAccessException is thrown.
 */
object WebSocketManager {
    lateinit var client: OkHttpClient
    lateinit var request: Request
    var service: WidgetRefreshService? = null
    var connected = false
    var webSocket: WebSocket? = null
    var retryCount = 0

    fun connect() {
        // While connected is true, connect() returns early, so repeated calls open no second
        // socket.
        if (connected) {
            Log.i("s", "web socket connected")
            return
        }
        val instance = WidgetWebSocketListener()
        RealWebSocket(TaskRunner.i, request, instance, Random(), 0L, client.z).apply socket@{
            val call: RealCall
            val upgradeRequest: Request
            // The extensions header is set below, so a request that already carries one is
            // rejected with a ProtocolException and no call is made.
            if (request.a("Sec-WebSocket-Extensions") != null) {
                c(ProtocolException("Request header not permitted: 'Sec-WebSocket-Extensions'"), null)
            } else {
                // Copy of the client's configuration, restricted to HTTP/1.1 for the upgrade
                OkHttpClient.Builder().apply {
                    a = client.a
                    b = client.b
                    c.addAll(client.c)
                    d.addAll(client.d)
                    e = client.e
                    f = client.f
                    g = client.g
                    h = client.h
                    i = client.i
                    j = client.j
                    k = client.k
                    l = client.l
                    m = client.m
                    n = client.n
                    o = client.o
                    p = client.p
                    q = client.q
                    r = OkHttpClient.D
                    s = client.s
                    t = client.t
                    u = client.u
                    v = client.v
                    w = client.w
                    x = client.x
                    y = client.y
                    z = client.z
                    A = client.A
                }.apply {
                    val eventListener = EventListener.a
                    e = EventListener.Factory { eventListener }
                    val protocols2 = RealWebSocket.v
                    val protocols: MutableList<Protocol?> =   ArrayList(protocols2)
                    val protocol = Protocol.H2_PRIOR_KNOWLEDGE
                    // These checks throw IllegalArgumentException out of connect(): the list needs
                    // h2_prior_knowledge or http/1.1, h2_prior_knowledge must stand alone, and
                    // http/1.0 and nulls are refused.
                    if (!protocols.contains(protocol) && !protocols.contains(Protocol.HTTP_1_1)) {
                        throw IllegalArgumentException("protocols must contain h2_prior_knowledge or http/1.1: $protocols".toString())
                    }
                    if (protocols.contains(protocol) && protocols.size > 1) {
                        throw IllegalArgumentException("protocols containing h2_prior_knowledge cannot use other protocols: $protocols".toString())
                    }
                    
                    if (protocols.contains(Protocol.HTTP_1_0)) {
                        throw IllegalArgumentException("protocols must not contain http/1.0: $protocols".toString())
                    }
                    if (protocols.contains(null)) {
                        throw IllegalArgumentException("protocols must not contain null")
                    }
                    protocols.remove(Protocol.SPDY_3)
                    // A is reset only when the protocol list differs from the builder's current
                    // one.
                    if (!protocols.equals(this.s)) {
                        this.A = null
                    }
                    this.s = Collections.unmodifiableList(protocols)
                    val response2 = OkHttpClient(this)
                    upgradeRequest = request.b().apply {
                        b("Upgrade", "websocket")
                        b("Connection", "Upgrade")
                        b("Sec-WebSocket-Key", this@socket.f)
                        // 13 is the WebSocket protocol version sent in the handshake.
                        b("Sec-WebSocket-Version", "13")
                        b("Sec-WebSocket-Extensions", "permessage-deflate")
                    }.a()
                    // true marks the call as a WebSocket call.
                    call = RealCall(response2, upgradeRequest, true)
                    this@socket.g = call
                }
                call.r(`RealWebSocket$connect$1`(this@socket, upgradeRequest))
            }
        }
    }
}
