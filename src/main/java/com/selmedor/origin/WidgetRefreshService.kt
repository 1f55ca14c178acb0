package com.selmedor.origin

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Process
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Sticky service that passes each start to a background handler and opens a WebSocket through
 * WebSocketManager.
 */
class WidgetRefreshService : Service() {
    var looper: Looper? = null
    var handler: WidgetRefreshHandler? = null

    init {
        // Bound to the looper of the creating thread; the instance is not kept
        Handler()
    }

    fun connect() {
        WebSocketManager.connect()
    }

    fun receiveMessage(message: String) {
        println(" Receive message: $message n ")
        // The widgets that stream redraw on this action; TopStocks also fetches its tab again.
        for (widget in listOf(AddFundWidget::class.java, NetPositionsWidget::class.java, IndicesWidget::class.java, TopStocks::class.java))
            sendBroadcast(Intent(this, widget).setAction("android.appwidget.action.STREAMING").putExtra("message", message))
    }

    /**
     * Handler work runs on this HandlerThread's looper at background priority, off the main
     * thread.
     */
    override fun onCreate() {
        // Start a background thread and Looper
        val r = SecureRandom()
        val thread = HandlerThread(
            "ServiceStartArguments",
            Process.THREAD_PRIORITY_BACKGROUND
        )
        thread.start()
        looper = thread.looper
        handler = WidgetRefreshHandler(thread.looper)
    }

    /**
     * handler is set in onCreate, which runs before any onStartCommand. Every start rebuilds the
     * client and reconnects.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // For each start request, send a message to process
        val msg = handler!!.obtainMessage()
        msg.arg1 = startId
        msg.data = intent?.extras
        handler!!.sendMessage(msg)
        println("refreshservice called!!!")
        println("background service is going to be called now!")

        val url = System.getProperty(SOCKET_URL_PROPERTY, "ws://127.0.0.1:9418/")
        var clientBuilder = OkHttpClient.Builder()
        // Read and write time out after 5 s; a whole call times out after 10 s.
        val TIMEOUT_IN_SECONDS = 5L
        clientBuilder.readTimeout(TIMEOUT_IN_SECONDS,TimeUnit.SECONDS)
        clientBuilder.writeTimeout(TIMEOUT_IN_SECONDS,TimeUnit.SECONDS)
        clientBuilder.callTimeout(TIMEOUT_IN_SECONDS*2,TimeUnit.SECONDS)
        WebSocketManager.client = clientBuilder.build()

        val request = Request.Builder()
            .url(url)
            .build()
        WebSocketManager.request = request;
        WebSocketManager.service = this;
        connect()
        // Asks the system to recreate the service after it is killed.
        return Service.START_STICKY
    }

    override fun onDestroy() {
        looper?.quit()
    }
    override fun onBind(intent: Intent): IBinder? {
        return null;
    }

    companion object {
        /** System property holding the socket address; this machine by default. */
        const val SOCKET_URL_PROPERTY = "origin.widget.socket"
    }
}
