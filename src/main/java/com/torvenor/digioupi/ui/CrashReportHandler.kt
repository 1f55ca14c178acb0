package com.torvenor.digioupi.ui

import android.os.Handler
import android.os.Looper
import com.torvenor.digioupi.callback.TorvenorUpiResponse
import java.io.PrintWriter
import java.io.StringWriter

/**
 * handlerId decides what context must be: 0 TorvenorPaymentActivity (the only kind built here; the
 * other kinds belonged to libraries). Any other type throws ClassCastException inside the handler.
 */
class CrashReportHandler(val context: Any, val handlerId: Int) :
    Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, throwable: Throwable) {

        when (handlerId) {
            // Payment activity
            0 -> {
                val context = context as TorvenorPaymentActivity
                // If printing the trace fails, an empty string is sent instead.
                val stackTrace = try {
                    val sw = StringWriter()
                    val pw = PrintWriter(sw)
                    throwable.printStackTrace(pw)
                    sw.toString()
                } catch (_: Exception) {
                    ""
                }
                val message = throwable.message.toString()
                val response = TorvenorUpiResponse()
                response.message = message
                response.statusCode = 1107
                response.crashReport = stackTrace
                // The crash is delivered as a FAILURE result that carries the stack trace, on the main
                // thread, since the callback's LiveData are set there only.
                if (thread == Looper.getMainLooper().thread) {
                    context.onFailed(response)
                } else {
                    Handler(Looper.getMainLooper()).post { context.onFailed(response) }
                }
            }
        }

    }
}
