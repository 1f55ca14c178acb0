package com.selmedor.origin

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log

/**
 * WidgetRefreshService's background handler: each start request arrives as a message whose arg1
 * is the start id. The socket runs on OkHttp's own threads, so the handler only records the start.
 */
class WidgetRefreshHandler(looper: Looper) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        Log.i("WidgetRefreshService", "start request ${msg.arg1}")
    }
}
