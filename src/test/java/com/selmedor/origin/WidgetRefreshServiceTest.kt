/*
 * Runs WidgetRefreshService against a MockWebServer that upgrades the first request to a WebSocket
 * and sends one text message as soon as the socket opens. The socket URL comes from a system
 * property that must be set before the service starts. The test then polls until four STREAMING
 * broadcasts, one per widget provider, have been sent.
 */
package com.selmedor.origin

import android.app.Service
import android.content.Intent
import android.os.Looper
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** WidgetRefreshService against a local WebSocket server standing in for the streaming host. */
@RunWith(RobolectricTestRunner::class)
class WidgetRefreshServiceTest {
    private val server = MockWebServer()

    @After
    fun stop() {
        // WebSocketManager's socket and connected flag are shared state that outlives the service,
        // so they are reset here for the next test.
        WebSocketManager.webSocket?.cancel()
        WebSocketManager.connected = false
        System.clearProperty(WidgetRefreshService.SOCKET_URL_PROPERTY)
        server.shutdown()
    }

    @Test
    fun aMessageOnTheSocketRefreshesTheWidgets() {
        server.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                webSocket.send("positions changed")
            }
        }))
        server.start()
        System.setProperty(WidgetRefreshService.SOCKET_URL_PROPERTY, "ws://127.0.0.1:${server.port}/")
        val application = RuntimeEnvironment.getApplication()
        val start = Intent(application, WidgetRefreshService::class.java)
        // The manifest declares the service, so its intent starts it.
        assertNotNull(application.packageManager.resolveService(start, 0))

        val service = Robolectric.buildService(WidgetRefreshService::class.java, start).create().get()
        assertEquals(Service.START_STICKY, service.onStartCommand(start, 0, 1))

        var refreshes = emptyList<Intent>()
        // The message arrives on another thread, so each round idles the main looper and checks
        // again. After at most 300 rounds of 10 ms sleeps (about 3 s), the assertion below fails
        // with whatever broadcasts were seen.
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            refreshes = shadowOf(application).broadcastIntents.filter { it.action == "android.appwidget.action.STREAMING" }
            if (refreshes.size == 4) break
            Thread.sleep(10)
        }
        assertEquals(
            listOf(AddFundWidget::class.java, NetPositionsWidget::class.java, IndicesWidget::class.java, TopStocks::class.java).map { it.name },
            refreshes.map { it.component!!.className },
        )
        assertEquals("positions changed", refreshes.first().getStringExtra("message"))
        assertEquals("/", server.takeRequest().path)
    }
}
