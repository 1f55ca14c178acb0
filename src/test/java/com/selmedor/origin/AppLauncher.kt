package com.selmedor.origin

import android.os.Looper
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/**
 * Starts the app on its host here, as a phone would and with the Dart side played from the command
 * line: Robolectric makes the application that the manifest names (MainApplication), then takes the
 * launcher activity through create, start and resume, with the native libraries of stubs/native in
 * place. It prints what the app logs, each call that the app makes to the Dart side, and the reply
 * to each Dart-side call given in `launch.calls` as `channel:method:json` entries separated by `;`
 * (the JSON arguments may be left out). Without calls it does nothing. The README gives the command:
 *
 *     mvn -B test -Dtest=AppLauncher -Dlaunch.calls='YSLFlutterChannel:updateSharedPref:{"k":"v"}'
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {

    @Test
    fun launch() {
        val calls = parseCalls(System.getProperty("launch.calls").orEmpty())
        if (calls.isEmpty()) return
        ShadowLog.stream = System.out
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val dartSide = controller.get().getFlutterEngine().dartExecutor.dartSide
        println("[launcher] MainActivity resumed")
        for (channel in calls.map { it.channel }.toSet() + "YSLFlutterChannel") {
            listen(dartSide, channel)
        }
        settle()
        for (call in calls) {
            var reply = "no reply"
            MethodChannel(dartSide, call.channel).invokeMethod(call.method, call.arguments, object : MethodChannel.Result {
                override fun success(result: Any?) { reply = "success: $result" }
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                    reply = "error: $errorCode: $errorMessage"
                }
                override fun notImplemented() { reply = "not implemented" }
            })
            settle()
            println("[launcher] ${call.channel} ${call.method}(${call.arguments}) -> $reply")
        }
    }

    /** Prints each call that the app makes to the Dart side of [channel], which answers null. */
    private fun listen(dartSide: BinaryMessenger, channel: String) {
        MethodChannel(dartSide, channel).setMethodCallHandler { call, result ->
            println("[launcher] to Dart: $channel ${call.method}(${call.arguments})")
            result.success(null)
        }
    }

    /** Runs what the app has posted to the main thread for the next few seconds. */
    private fun settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }

    private class Call(val channel: String, val method: String, val arguments: Any?)

    /** `channel:method[:json]` entries separated by `;`; the JSON value may itself hold `:` and `;`. */
    private fun parseCalls(text: String): List<Call> {
        val calls = ArrayList<Call>()
        var rest = text.trim()
        while (rest.isNotEmpty()) {
            val channelEnd = rest.indexOf(':')
            require(channelEnd > 0) { "launch.calls: expected channel:method[:json] at '$rest'" }
            val channel = rest.substring(0, channelEnd).trim()
            rest = rest.substring(channelEnd + 1)
            val methodEnd = rest.indexOfFirst { it == ':' || it == ';' }.let { if (it < 0) rest.length else it }
            val method = rest.substring(0, methodEnd).trim()
            var arguments: Any? = null
            rest = rest.substring(methodEnd)
            if (rest.startsWith(":")) {
                val json = rest.substring(1)
                val tokener = JSONTokener(json)
                arguments = plain(tokener.nextValue())
                rest = json.substring(json.length - remaining(tokener))
            }
            calls.add(Call(channel, method, arguments))
            rest = rest.trim().removePrefix(";").trim()
        }
        return calls
    }

    /** How many characters the tokener has not read yet. */
    private fun remaining(tokener: JSONTokener): Int {
        var count = 0
        while (tokener.more()) {
            tokener.next()
            count++
        }
        return count
    }

    /** JSON as the Dart side's codec hands it over: maps, lists, strings, numbers, booleans, null. */
    private fun plain(value: Any?): Any? = when (value) {
        is JSONObject -> value.keys().asSequence().associateWith { plain(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { plain(value.get(it)) }
        JSONObject.NULL -> null
        else -> value
    }
}
