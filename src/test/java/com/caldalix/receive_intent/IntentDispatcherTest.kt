/*
 * Checks that MainActivity's Flutter engine passes intents to Dart over the receive_intent
 * channels. The first test acts as the Dart side: it subscribes with listen on the event channel,
 * delivers a new intent, and decodes the event map it gets back. The second test calls
 * getInitialIntent on the method channel and checks the map built from the launch intent. Both
 * tests reach the engine through getFlutterEngine on the activity that Robolectric set up.
 */
package com.caldalix.receive_intent

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.selmedor.origin.MainActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMethodCodec
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** receive_intent: the intents of MainActivity as its Dart side sees them. */
@RunWith(RobolectricTestRunner::class)
class IntentDispatcherTest {

    @Test
    fun aNewIntentReachesTheDartSideWithItsCallingPackage() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The test uses dartSide as the Dart end. It installs the handler for outgoing events
        // there and sends the listen call from there.
        val dartSide = controller.get().getFlutterEngine().dartExecutor.dartSide
        val events = mutableListOf<Any?>()
        dartSide.setMessageHandler("receive_intent/event") { message, _ ->
            events.add(StandardMethodCodec.INSTANCE.decodeEnvelope(message))
        }
        // An event channel sends nothing until a listen call arrives, so this subscription must
        // come before the new intent.
        dartSide.send("receive_intent/event", StandardMethodCodec.INSTANCE.encodeMethodCall(MethodCall("listen", null)))

        // The calling activity is set before newIntent, so the event's fromPackageName reads
        // com.example.caller.
        shadowOf(controller.get()).setCallingActivity(ComponentName("com.example.caller", "com.example.caller.Main"))
        controller.newIntent(Intent("route").putExtra("route", "netPositions-W"))
        // The main looper is idled before events are read, so anything the delivery queued has run
        // and exactly one event is expected.
        shadowOf(Looper.getMainLooper()).idle()

        val event = events.single() as Map<*, *>
        assertEquals("com.example.caller", event["fromPackageName"])
        assertEquals("route", event["action"])
        // extra arrives as a JSON string, so it is parsed to read the route key.
        assertEquals("netPositions-W", JSONObject(event["extra"] as String).getString("route"))
    }

    @Test
    fun theIntentThatStartedTheActivityIsTheInitialIntent() {
        val start = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val activity = Robolectric.buildActivity(MainActivity::class.java, start).setup().get()
        var initial: Any? = null
        MethodChannel(activity.getFlutterEngine().dartExecutor.dartSide, "receive_intent")
            .invokeMethod("getInitialIntent", null, object : MethodChannel.Result {
                override fun success(result: Any?) { initial = result }
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
                override fun notImplemented() {}
            })

        val map = initial as Map<*, *>
        assertEquals(Intent.ACTION_MAIN, map["action"])
        assertEquals(listOf(Intent.CATEGORY_LAUNCHER), map["categories"])
        // The activity was launched without a calling activity, so fromPackageName is null.
        assertEquals(null, map["fromPackageName"])
    }
}
