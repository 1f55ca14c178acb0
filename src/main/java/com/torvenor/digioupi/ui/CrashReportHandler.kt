package com.torvenor.digioupi.ui

import android.os.Handler
import android.os.Looper
import androidx.datastore.preferences.protobuf.v1
import com.torvenor.digioupi.callback.TorvenorUpiResponse
import `in`.torvenor.sdk.gateway.TorvenorActivity
import io.sentry.android.core.o0
import io.sentry.i3
import java.io.PrintWriter
import java.io.StringWriter
import net.nfet.flutter.printing.d
import net.nfet.flutter.printing.f

/**
 * handlerId decides what context must be: 0 TorvenorPaymentActivity, 1 TorvenorActivity, 2 o0, anything
 * else f. Any other type throws ClassCastException inside the handler.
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
                // The crash is delivered as a FAILURE result that carries the stack trace.
                context.onFailed(response)
            }

            // Gateway activity
            1 -> {
                val context = context as TorvenorActivity
                val stackTrace = try {
                    val sw = StringWriter()
                    val pw = PrintWriter(sw)
                    throwable.printStackTrace(pw)
                    sw.toString()
                } catch (_: Exception) {
                    ""
                }
                // throwable.message can be null here.
                val map = v1.c(
                    "response_code" to 1004,
                    "message" to throwable.message,
                    "stack_trace" to stackTrace,
                )

                context.h(map)
                context.finish()
            }

            2 -> {
                (context as o0).g(
                    i3.ERROR,
                    "Error during frames measurements.",
                    throwable
                )
            }

            // Printer plugin
            else -> {
                val context = context as f
                val message = throwable.message
                // Posted to the main looper because the crashing thread need not be the main
                // thread.
                Handler(Looper.getMainLooper()).post(d(context, message, 1))
            }
        }

    }
}
