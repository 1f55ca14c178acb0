/*
 * Plays the Dart end of the plugin's method channel to see what the plugin sends. A channel on the
 * engine's dartSide records every call it receives and sends initialise. An event raised before
 * initialise is held and handed on once initialise arrives, while one raised after goes straight
 * through.
 */
package com.webengage.webengage_plugin

import android.os.Looper
import com.selmedor.origin.MainActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The WebEngage plugin: SDK events on their way to the app's Dart side. */
@RunWith(RobolectricTestRunner::class)
class PluginEventHandlerTest {
    private val context = RuntimeEnvironment.getApplication()

    /** An engine of an earlier test may still be listening: one that attaches and detaches leaves none. */
    @Before
    fun noPluginListens() {
        // A fresh engine's messenger is enough for this binding, since the plugin is attached and
        // then detached at once.
        val binding = FlutterPlugin.FlutterPluginBinding(context, FlutterEngine(context).dartExecutor.binaryMessenger)
        PluginEventHandler().apply { onAttachedToEngine(binding); onDetachedFromEngine(binding) }
    }

    @Test
    fun aBufferedEventIsHandedOnOnceThePluginListensAndDartIsReady() {
        // The SDK reports a new anonymous id before the Flutter UI exists.
        d().onAnonymousIdChanged(context, "anon-1")

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dart = MethodChannel(activity.getFlutterEngine().dartExecutor.dartSide, "webengage_flutter")
        val received = mutableListOf<Pair<String, Any?>>()
        dart.setMethodCallHandler { call, result -> received.add(call.method to call.arguments); result.success(null) }
        // The event raised before the activity existed has not arrived yet, even though the
        // handler is set.
        assertEquals(emptyList<Pair<String, Any?>>(), received)

        dart.invokeMethod("initialise", null)
        // Idled so anything posted to the main looper has run before checking.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("onAnonymousIdChanged" to mapOf("anonymousUserId" to "anon-1")), received)
    }

    @Test
    fun onceDartIsReadyAnEventGoesStraightOn() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dart = MethodChannel(activity.getFlutterEngine().dartExecutor.dartSide, "webengage_flutter")
        val received = mutableListOf<Pair<String, Any?>>()
        dart.setMethodCallHandler { call, result -> received.add(call.method to call.arguments); result.success(null) }
        // Here initialise goes first, so nothing is held back.
        dart.invokeMethod("initialise", null)

        a().onInAppNotificationClicked(context, null, "cta-1")
        shadowOf(Looper.getMainLooper()).idle()

        // The action id arrives under selectedActionId as the only argument.
        assertEquals(listOf("onInAppClick" to mapOf("selectedActionId" to "cta-1")), received)
    }
}
