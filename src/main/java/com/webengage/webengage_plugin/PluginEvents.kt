package com.webengage.webengage_plugin

import android.os.Handler
import android.os.Looper
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.Collections

/** Receives the WebEngage events that PluginEventBuffer hands on. */
interface PluginEventListener {
    fun onPluginEvent(eventName: String, data: Map<*, *>?)
}

/**
 * The event buffer of the WebEngage plugin (MultiRoleHolder's kind 0, which stays out of the
 * build with that file's library roles): the SDK callbacks a, b and d post their events here. With
 * no listener set they are kept, one per event name (a later event replaces the earlier data), and
 * handed on once a listener is set.
 */
object PluginEventBuffer {
    @Volatile
    private var listener: PluginEventListener? = null
    private val events = Collections.synchronizedMap(LinkedHashMap<String, Map<*, *>?>())

    fun dispatchOrStoreEvent(eventName: String, data: Map<*, *>?) {
        val current = synchronized(events) { listener.also { if (it == null) events[eventName] = data } }
        current?.onPluginEvent(eventName, data)
    }

    fun setListener(listener: PluginEventListener) {
        val stored = synchronized(events) { this.listener = listener; events.toMap().also { events.clear() } }
        stored.forEach { (name, data) -> listener.onPluginEvent(name, data) }
    }

    fun removeListener(listener: PluginEventListener) {
        if (this.listener === listener) this.listener = null
    }
}

/**
 * The WebEngage Flutter plugin (MethodChannel "webengage_flutter"). Events go to Dart as method
 * calls named after the event once Dart has called "initialise"; until then they wait in
 * [pendingEvents].
 */
class PluginEventHandler : FlutterPlugin, MethodChannel.MethodCallHandler, PluginEventListener {
    private var channel: MethodChannel? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "webengage_flutter").also { it.setMethodCallHandler(this) }
        PluginEventBuffer.setListener(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        PluginEventBuffer.removeListener(this)
        channel?.setMethodCallHandler(null)
        channel = null
        isReady = false
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "initialise" -> {
                val waiting = synchronized(pendingEvents) { isReady = true; pendingEvents.toMap().also { pendingEvents.clear() } }
                waiting.forEach { (name, data) -> dispatch(name, data) }
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    override fun onPluginEvent(eventName: String, data: Map<*, *>?) {
        val ready = synchronized(pendingEvents) { isReady.also { if (!it) pendingEvents[eventName] = data } }
        if (ready) dispatch(eventName, data)
    }

    /** Sends the event to Dart on the main thread, where the SDK's callbacks may not run. */
    fun dispatch(eventName: String, data: Map<*, *>?) {
        val send = Runnable { channel?.invokeMethod(eventName, data) }
        if (Looper.myLooper() == Looper.getMainLooper()) send.run() else Handler(Looper.getMainLooper()).post(send)
    }

    companion object {
        @JvmStatic
        @Volatile
        var isReady = false

        @JvmField
        val pendingEvents: MutableMap<String, Map<*, *>?> = Collections.synchronizedMap(LinkedHashMap())
    }
}
