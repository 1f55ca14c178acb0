/*
 * Turns Android intents into plain maps for Dart over two channels set up when the engine
 * attaches. Attaching to an activity registers the new-intent listener and passes the launch
 * intent through handleIntent. handleIntent keeps only the first map it ever sees for
 * getInitialIntent, and pushes every map, the first included, to the event sink while Dart is
 * listening. The sink exists only between onListen and onCancel, so a map that arrives outside
 * that window reaches Dart only if it is the stored first one.
 */
package com.caldalix.receive_intent

import android.content.Intent
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject

/**
 * The receive_intent plugin. The intent that started the activity is kept for Dart's
 * "getInitialIntent" (MethodChannel "receive_intent"); each later one (CallingPackageIntentListener)
 * goes to Dart on the EventChannel "receive_intent/event". Both come as a map with the package of
 * the calling activity.
 */
class IntentDispatcher : FlutterPlugin, MethodChannel.MethodCallHandler, EventChannel.StreamHandler, ActivityAware {
    private var methodChannel: MethodChannel? = null
    private var eventChannel: EventChannel? = null
    private var eventSink: EventChannel.EventSink? = null
    /**
     * Stays null until an activity attaches, so an earlier getInitialIntent answers null.
     */
    private var initialIntentMap: Map<String, Any?>? = null
    /**
     * Once cleared it is never set again, so a later activity or reattach cannot replace the
     * stored launch map.
     */
    private var initialIntent = true

    fun handleIntent(intent: Intent, fromPackageName: String?) {
        val extras = intent.extras
        // Categories and extras become null when the intent has none; each extra value goes
        // through JSONObject.wrap, so collections and arrays end up as JSON arrays in the text.
        val intentMap = mapOf(
            "fromPackageName" to fromPackageName,
            "action" to intent.action,
            "data" to intent.dataString,
            "categories" to intent.categories?.toList(),
            // The extras as JSON text, e.g. the widgets' {"route":"netPositions-W"}.
            "extra" to extras?.let { JSONObject(it.keySet().associateWith { key -> JSONObject.wrap(it.get(key)) }).toString() },
        )
        // The first map, which is the launch intent when onAttachedToActivity comes first, is kept
        // aside for getInitialIntent.
        if (initialIntent) {
            initialIntentMap = intentMap
            initialIntent = false
        }
        // With no sink, Dart is not listening and the map is dropped, apart from the stored first
        // one.
        eventSink?.success(intentMap)
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Both channel names must match the ones the Dart side opens.
        methodChannel = MethodChannel(binding.binaryMessenger, "receive_intent").also { it.setMethodCallHandler(this) }
        eventChannel = EventChannel(binding.binaryMessenger, "receive_intent/event").also { it.setStreamHandler(this) }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The channel fields are kept; a later onAttachedToEngine replaces them with new channels.
        methodChannel?.setMethodCallHandler(null)
        eventChannel?.setStreamHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getInitialIntent" -> result.success(initialIntentMap)
            else -> result.notImplemented()
        }
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        // A new listen replaces any earlier sink.
        eventSink = events
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // callingActivity is non-null only when the activity was started for a result, so
        // fromPackageName is often null.
        binding.addOnNewIntentListener(CallingPackageIntentListener(this, binding, 0))
        handleIntent(binding.activity.intent, binding.activity.callingActivity?.packageName)
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        // Only the listener is registered again; the activity's intent is not resent, since the
        // first map is already stored.
        binding.addOnNewIntentListener(CallingPackageIntentListener(this, binding, 0))
    }

    override fun onDetachedFromActivityForConfigChanges() {}

    override fun onDetachedFromActivity() {}
}
