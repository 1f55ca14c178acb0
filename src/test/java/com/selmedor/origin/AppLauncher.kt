package com.selmedor.origin

import ai.syrovio.app.security.remote.RemoteApi
import ai.syrovio.stub.server.SecurityServerStub
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import example.api.BrokerApiServer
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.nio.file.Paths
import java.time.Duration

/**
 * Starts the app on its host here, with the Dart side played from the command line: Robolectric
 * makes the application that the manifest names (MainApplication), then takes the launcher activity
 * through create, start and resume, with the native libraries of stubs/native, the security server
 * stand-in (stubs/server) and the broker API stand-in (stubs/example/api) in place and a network up.
 * It prints what the app logs, each call that the app makes to the Dart side, and the reply to each
 * Dart-side call given in `launch.calls` as `channel:method:json` entries separated by `;` (the JSON
 * arguments may be left out). Without calls it does nothing. The README gives the command:
 *
 *     mvn -B test -Dtest=AppLauncher -Dlaunch.calls='YSLFlutterChannel:updateSharedPref:{"k":"v"}'
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {

    companion object {
        private val calls by lazy { parseCalls(System.getProperty("launch.calls").orEmpty()) }
        private var server: SecurityServerStub? = null
        private var broker: BrokerApiServer? = null

        /** The servers start before Robolectric makes the application, so that its start reaches them. */
        @BeforeClass
        @JvmStatic
        fun startServers() {
            if (calls.isEmpty()) return
            server = SecurityServerStub(0, File("stubs/server")).start()
            System.setProperty(RemoteApi.BASE_URL_PROPERTY, server!!.baseUrl)
            broker = BrokerApiServer.start(0, Paths.get("stubs/example/api"))
            System.setProperty(WidgetUtils.API_BASE_PROPERTY, broker!!.baseUrl())
        }

        @AfterClass
        @JvmStatic
        fun stopServers() {
            System.clearProperty(RemoteApi.BASE_URL_PROPERTY)
            System.clearProperty(WidgetUtils.API_BASE_PROPERTY)
            server?.stop()
            broker?.stop()
        }
    }

    @Test
    fun launch() {
        if (calls.isEmpty()) return
        // The host's network is up, as the servers are reachable.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        // What the app logged while it started, then everything it logs from here on.
        ShadowLog.getLogs().forEach { println("${it.tag}: ${it.msg}" + (it.throwable?.let { e -> " ($e)" } ?: "")) }
        ShadowLog.stream = System.out
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        val dartSide = controller.get().getFlutterEngine().dartExecutor.dartSide
        for (channel in calls.map { it.channel }.toSet() + "YSLFlutterChannel") {
            listen(dartSide, channel)
        }
        controller.start().postCreate(null).resume().visible()
        println("[launcher] MainActivity resumed")
        settle(5)
        for (call in calls) {
            var reply = "no reply"
            MethodChannel(dartSide, call.channel).invokeMethod(call.method, call.arguments, object : MethodChannel.Result {
                override fun success(result: Any?) { reply = "success: $result" }
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                    reply = "error: $errorCode: $errorMessage"
                }
                override fun notImplemented() { reply = "not implemented" }
            })
            settle(1)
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

    /** Runs the main thread for [seconds], as the host's main loop would, while the app's own threads work. */
    private fun settle(seconds: Int) {
        repeat(seconds * 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
    }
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
