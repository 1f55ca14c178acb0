/*
 * Holds two untyped slots, primary and secondary, whose contents are fixed by the constructor
 * used, and each constructor also records a kind code. Methods read those slots by casting them to
 * the type their role needs, so a method only works on an instance built by the matching
 * constructor. For example, the audio-player methods need primary to be a MediaPlayer, the logging
 * methods need secondary to be y3 options, and the visibility methods need a g1 callback.
 * onSuccess, onFailure and c branch on kind because several roles share one interface method. A
 * process-wide instance built by the no-argument constructor acts as an event buffer, and a
 * companion helper sends a GET request for a script path.
 */
package com.webengage.webengage_plugin

import ai.syrovio.app.security.attestation.CompatUtils
import ai.syrovio.app.security.main.AffirmationHandler
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.main.scan.ScanTask2
import ai.syrovio.app.security.main.scan.ScanTaskRunnable
import ai.syrovio.app.security.remote.RemoteCommandListener
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo

import android.content.Context
import android.location.Geocoder
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Messenger
import android.os.RemoteException
import android.os.SystemClock
import android.util.Log
import android.view.View

import androidx.camera.camera2.internal.c0
import androidx.camera.camera2.internal.i2
import androidx.camera.camera2.internal.m1
import androidx.camera.camera2.internal.y
import androidx.camera.core.imagecapture.k
import androidx.camera.core.impl.b1
import androidx.camera.core.impl.n2
import androidx.camera.core.impl.p1
import androidx.media3.datasource.g
import androidx.media3.datasource.h
import androidx.media3.datasource.n
import androidx.recyclerview.widget.g1
import androidx.work.impl.model.t

import com.google.android.gms.internal.measurement.zzda
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService
import com.google.android.gms.measurement.internal.e2
import com.google.android.gms.measurement.internal.q1
import com.razorpay.a0
import com.razorpay.a1
import com.razorpay.h0
import com.razorpay.i
import com.razorpay.i0
import com.razorpay.j
import com.razorpay.l
import com.razorpay.o0
import com.razorpay.z0

import com.torvenor.kyc_ml.video.MediaPreparedListener
import com.torvenor.kyc_ml.video.PlaybackCompletionListener

import io.sentry.ILogger
import io.sentry.g3
import io.sentry.i3
import io.sentry.q4
import io.sentry.y3

import java.io.IOException
import java.util.Collections
import java.util.IdentityHashMap
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.TimeUnit

import unnamed.StringHelpers
import unnamed.TimeConverter

/**
 * Multi-purpose holder whose behaviour is selected by [kind]; [primary] and [secondary]
 * keep the state of the selected role.
 */
class MultiRoleHolder(@JvmField var kind: Int) : RemoteCommandListener,
    androidx.camera.core.impl.utils.futures.c<Any?>, g, e2, i,
    ILogger, org.simpleframework.xml.strategy.c, xyz.luan.audioplayers.player.e {

    // Multi-purpose storage (used as player, logger, map, camera, etc.)
    @JvmField
    var primary: Any? = null

    /**
     * Second untyped slot; like primary, its type depends on the constructor, and every accessor
     * casts it, so storing a different type causes a ClassCastException at the next use.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Stores first in secondary and second in primary, the reverse of the four-argument overload
     * below, so the overload chosen decides which slot each argument lands in.
     */
    constructor(kind: Int, first: Any?, second: Any?) : this(kind) {
        this.secondary = first
        this.primary = second
    }

    /**
     * The marker only selects this overload; first goes to primary and second to secondary.
     */
    constructor(kind: Int, first: Any?, second: Any?, marker: Boolean) : this(kind) {
        this.primary = first
        this.secondary = second
    }

    /**
     * Leaves primary null, so getType returns null unless primary is set later; getValue and
     * setValue read and write this value.
     */
    constructor(value: Any?, kind: Int) : this(kind) {
        this.secondary = value
    }

    /**
     * Binder constructor.
     */
    @Throws(RemoteException::class)
    constructor(target: IBinder) : this(12) {
        // The descriptor decides which messenger wrapper is kept, and exactly one slot is non-null
        // afterwards.
        val descriptor = target.interfaceDescriptor
        if (descriptor == "android.os.IMessenger") {
            this.secondary = Messenger(target)
            this.primary = null
        } else if (descriptor == "com.google.android.gms.iid.IMessengerCompat") {
            this.primary =
                com.google.android.gms.cloudmessaging.h(target)
            this.secondary = null
        } else {
            val msg = "Invalid interface descriptor: $descriptor"
            Log.w("MessengerIpcClient", msg)
            // Any other descriptor is logged and rejected with RemoteException, so no holder is
            // produced for that binder.
            throw RemoteException()
        }
    }

    /**
     * Primary keeps the service so forwardEventToService can reach its log when the interceptor in
     * secondary throws.
     */
    constructor(service: AppMeasurementDynamiteService, interceptor: zzda) : this(13) {
        this.primary = service
        this.secondary = interceptor
    }

    /**
     * Wrapped player constructor.
     */
    constructor(player: xyz.luan.audioplayers.player.l) : this(22) {
        this.secondary = player
        // All five listeners are attached, each built from the wrapped player, before the
        // MediaPlayer is stored, so playback events reach the wrapper from the first call.
        val mediaPlayer = MediaPlayer()
        mediaPlayer.setOnPreparedListener(MediaPreparedListener(player, 2))
        mediaPlayer.setOnCompletionListener(PlaybackCompletionListener(player, 2))
        mediaPlayer.setOnSeekCompleteListener(xyz.luan.audioplayers.player.b(player))
        mediaPlayer.setOnErrorListener(xyz.luan.audioplayers.player.c(player))
        mediaPlayer.setOnBufferingUpdateListener(xyz.luan.audioplayers.player.d(player))
        // Audio attributes come from the wrapped player's c object, so the new MediaPlayer starts
        // with the same attributes that h applies later.
        val auPlayer = player.c
        mediaPlayer.setAudioAttributes(auPlayer.a())
        this.primary = mediaPlayer
    }

    /**
     * Event buffer constructor.
     */
    constructor() : this(0) {
        // The synchronized LinkedHashMap keeps buffered events in insertion order; because it is
        // keyed by name, a second event with the same name replaces the earlier data instead of
        // queuing.
        this.primary = Collections.synchronizedMap(LinkedHashMap<String, Any?>())
    }

    /**
     * Diagnostic logger constructor.
     */
    constructor(delegate: y3, logger: ILogger?) : this(18) {
        // The options go to secondary because m reads them on every log call; logger may be null,
        // in which case e, g and l do nothing.
        org.chromium.support_lib_boundary.util.b.y(delegate, "SentryOptions is required.")
        this.secondary = delegate
        this.primary = logger
    }

    constructor(logger: ILogger, rootItem: q4) : this(19) {
        // The deque is stored before the logger check and rootItem is pushed last, so peekHead
        // returns rootItem until something else is pushed.
        val deque = LinkedBlockingDeque<q4>()
        this.secondary = deque
        org.chromium.support_lib_boundary.util.b.y(logger, "logger is required")
        this.primary = logger
        deque.push(rootItem)
    }

    /**
     * Delegates with a freshly built n, so every holder made this way gets its own factory.
     */
    constructor(context: Context) : this(context, n())

    constructor(context: Context, factory: n) : this(8) {
        // The application context is kept rather than the caller's context; j combines it with the
        // result of the factory's j.
        this.secondary = context.applicationContext
        this.primary = factory
    }

    /**
     * Layout helper constructor.
     */
    constructor(callback: g1) : this(10) {
        this.secondary = callback
        // The helper starts with its flag field at zero; the visibility methods overwrite the
        // fields they use before each call to a(), so values from an earlier check do not carry
        // over.
        this.primary = androidx.media3.common.h(0)
        val visibilityHelper = this.primary as androidx.media3.common.h
        visibilityHelper.a_3 = 0
    }

    /**
     * Handler constructor.
     */
    constructor(handler: Handler?) : this(3) {
        // Kind 3 pairs the handler in primary with an empty HashMap in secondary.
        this.secondary = HashMap<Any, Any>()
        this.primary = handler
    }

    /**
     * positions must hold at least as many elements as colors, or indexing throws, and every
     * element must be an Int or a Float, or the cast fails; colors [c1, c2] with positions [0.0,
     * 0.5] become secondary [c1, c2] and primary [0.0, 0.5].
     */
    constructor(colors: ArrayList<*>, positions: ArrayList<*>) : this(7) {
        val size = colors.size
        this.secondary = IntArray(size)
        this.primary = FloatArray(size)
        for (index in 0 until size) {
            (this.secondary as IntArray)[index] = colors[index] as Int
            (this.primary as FloatArray)[index] = positions[index] as Float
        }
    }

    /**
     * Two stops at offsets 0 and 1 put the start colour at one end and the end colour at the
     * other.
     */
    constructor(startColor: Int, endColor: Int) : this(7) {
        this.secondary = intArrayOf(startColor, endColor)
        this.primary = floatArrayOf(0.0f, 1.0f)
    }

    /**
     * Same layout with the centre colour at the midpoint offset 0.5.
     */
    constructor(startColor: Int, centerColor: Int, endColor: Int) : this(7) {
        this.secondary = intArrayOf(startColor, centerColor, endColor)
        this.primary = floatArrayOf(0.0f, 0.5f, 1.0f)
    }

    // region q4 queue helpers
    fun peekHead(): q4? {
        // Returns null instead of blocking or throwing when the deque is empty; it needs a holder
        // built with the logger-and-root constructor.
        return (this.secondary as LinkedBlockingDeque<q4>).peek()
    }
    // endregion

    val metadata: io.grpc.b
        get() {
            // Pending entries exist only while primary is non-null; the first read after
            // putMetadata merges them and clears primary, so later reads return the stored result
            // without merging again.
            if (primary != null) {
                val metadata = this.secondary as io.grpc.b
                for (entry in metadata.a.entries) {
                    // Keys set through putMetadata win: an old entry is copied only when its key
                    // is absent, and keys are compared by identity, not equals.
                    if (!(this.primary as IdentityHashMap<*, *>).containsKey(entry.key)) {
                        (this.primary as IdentityHashMap<io.grpc.a, Any?>)[entry.key as io.grpc.a] = entry.value
                    }
                }
                // The merged map is wrapped in a new io.grpc.b that replaces the old one in
                // secondary.
                this.secondary = io.grpc.b(this.primary as IdentityHashMap<*, *>)
                this.primary = null
            }
            return this.secondary as io.grpc.b
        }

    /**
     * Puts go to a lazily created identity map of initial size 1 rather than to secondary, so
     * several puts cost one merge at the next metadata read; a repeated key overwrites the earlier
     * value.
     */
    fun putMetadata(key: io.grpc.a, value: Any?) {
        if (primary == null) {
            primary = IdentityHashMap<io.grpc.a, Any?>(1)
        }
        (primary as IdentityHashMap<io.grpc.a, Any?>)[key] = value
    }

    /**
     * Walks the children from [startIndex] towards [endIndex] (exclusive) and returns the first
     * child matching the [totalInstances] bounds flags, otherwise the last child matching the
     * [completeInstances] bounds flags, or null.
     */
    fun findChildInRange(
        startIndex: Int, endIndex: Int, totalInstances: Int, completeInstances: Int
    ): View? {
        // Parent bounds are read once; each child then refills the helper with parent and child
        // values before a() judges it against the given flags.
        val helper = this.secondary as g1
        val recyclerLeft = helper.l()
        val recyclerTop = helper.o()
        // The step sign lets one loop scan either way; start 5 and end 0 visit 5, 4, 3, 2, 1, and
        // equal indices visit nothing and return null.
        val step = if (endIndex > startIndex) 1 else -1
        var fullyVisibleChild: View? = null

        var i = startIndex
        while (i != endIndex) {
            val child = helper.s(i)
            val childLeft = helper.i(child)
            val childTop = helper.u(child)
            val visibilityHelper = this.primary as androidx.media3.common.h
            visibilityHelper.b = recyclerLeft
            visibilityHelper.c = recyclerTop
            visibilityHelper.d = childLeft
            visibilityHelper.e = childTop

            // A zero flag set skips that check; a match on the first flag set returns at once and
            // ends the walk.
            if (totalInstances != 0) {
                visibilityHelper.a_3 = totalInstances
                if (visibilityHelper.a()) {
                    return child
                }
            }

            if (completeInstances != 0) {
                visibilityHelper.a_3 = completeInstances
                if (visibilityHelper.a()) {
                    // Overwritten on each later match, so the fallback returned is the last match
                    // in walking order.
                    fullyVisibleChild = child
                }
            }
            i += step
        }
        return fullyVisibleChild
    }

    /**
     * Checks if a specific View is completely visible within RecyclerView bounds.
     */
    fun isViewFullyVisible(view: View): Boolean {
        val helper = this.secondary as g1
        val recyclerLeft = helper.l()
        val recyclerTop = helper.o()
        val childLeft = helper.i(view)
        val childTop = helper.u(view)
        val visibilityHelper = this.primary as androidx.media3.common.h
        visibilityHelper.b = recyclerLeft
        visibilityHelper.c = recyclerTop
        visibilityHelper.d = childLeft
        visibilityHelper.e = childTop
        // Uses a fixed flag set instead of caller-supplied flags; the other four fields are filled
        // as in findChildInRange.
        visibilityHelper.a_3 = 24579
        return visibilityHelper.a()
    }

    /**
     * Dispatches an event to the registered handlers (or their pending buffer while they
     * are not ready), or stores it in this holder's buffer if no handler is registered.
     */
    fun dispatchOrStoreEvent(eventName: String, data: Map<*, *>?) {
        // Secondary is the listener set and primary the buffer map from the no-argument
        // constructor; with no set or an empty set, the event goes into that buffer under its
        // name.
        val listeners = this.secondary as HashSet<*>?
        if (listeners != null && listeners.size > 0) {
            for (listener in this.secondary as HashSet<PluginEventListener>) {
                val handler = listener as PluginEventHandler
                // Readiness is a flag on PluginEventHandler itself, not on each listener, so while
                // it is false every listener's event goes to the same pendingEvents store.
                if (PluginEventHandler.isReady) {
                    handler.dispatch(eventName, data)
                    continue
                }
                PluginEventHandler.pendingEvents.put(eventName, data)
            }
        } else {
            val events = this.primary as MutableMap<String, Any?>
            // A later event with the same name replaces the stored data.
            events[eventName] = data
        }
    }

    fun forwardEventToService(
        packageName: String?,
        callback: String?,
        connectionType: Bundle?,
        startTimestamp: Long
    ) {
        try {
            // Only RemoteException from the interceptor is caught; any other exception reaches the
            // caller.
            val ownerFragment = this.secondary as zzda
            ownerFragment.zze(packageName, callback, connectionType, startTimestamp)
        } catch (exception: RemoteException) {
            val abstractClientData =
                (this.primary as AppMeasurementDynamiteService).a_3
            // With no a_3 on the service the failure is dropped without a log; otherwise q1.k is
            // called on its f field before the exception is logged through it.
            if (abstractClientData != null) {
                q1.k(abstractClientData.f)
                abstractClientData.f.i.b(exception, "Event interceptor threw exception")
            }
        }
    }

    /**
     * Preparation is asynchronous; readiness arrives through the prepared listener attached in the
     * player constructor.
     */
    override fun a() {
        (this.primary as MediaPlayer).prepareAsync()
    }

    override fun b(looping: Boolean) {
        (this.primary as MediaPlayer).isLooping = looping
    }

    /**
     * Kind 14 passes an a0, filled from primary's a_3 and the string in secondary, to
     * runOnUiThread; every other kind treats primary as h0 and takes the plugin path.
     */
    override fun c() {
        when (this.kind) {
            14 -> {
                val ownerFragment2 =
                    (this.primary as j).a_3
                val iPaymentResultWithDataListener2 = a0()
                iPaymentResultWithDataListener2.b = ownerFragment2
                iPaymentResultWithDataListener2.a_3 =
                    (this.secondary as String)
                ownerFragment2.a_3.runOnUiThread(iPaymentResultWithDataListener2)
            }

            else -> {
                val ownerFragment = (this.primary as h0).e_2
                val data = this.secondary as String
                val plugins = ownerFragment.I
                // Nothing happens when no plugins are registered; otherwise data must parse as
                // JSON, and a parse failure is logged as an exception event and ends the call.
                if (plugins != null && plugins.size != 0) {
                    try {
                        org.json.c(data)
                    } catch (exception: org.json.b) {
                        val properties = androidx.constraintlayout.core.widgets.analyzer.e.t("data", data)
                        l.E(com.razorpay.a.CHECKOUT_PLUGIN_CALLING_PROCESS_PAYMENT_EXCEPTION, l.t(properties))
                        return
                    }
                    val properties = androidx.constraintlayout.core.widgets.analyzer.e.t("data", data)
                    l.E(com.razorpay.a.CHECKOUT_PLUGIN_CALLING_PROCESS_PAYMENT, l.t(properties))
                    if (plugins.containsKey("com.razorpay.plugin.googlepay_all")
                        && plugins.containsValue("com.razorpay.plugin.googlepay")
                    ) {
                        plugins.remove("com.razorpay.plugin.googlepay")
                    }
                    for (pluginClassName in plugins.values) {
                        try {
                            if (o0::class.java.classLoader.loadClass(pluginClassName as String).newInstance() != null) {
                                throw ClassCastException()
                            }
                        } catch (exception: Exception) {
                            if (exception !is ClassNotFoundException && exception !is IllegalAccessException
                                && exception !is InstantiationException && exception !is org.json.b
                            ) {
                                throw exception
                            }
                            l.y(i0::class.java.name, "S0", exception.localizedMessage)
                            continue
                        }
                        throw NullPointerException()
                    }
                }
            }
        }
    }

    override fun onSuccess(result: Any?) {
        // Kind 2 moves primary to CONFIGURED only when its t.b_3 is 2 and it is still OPENED; kind
        // 4 ignores success; other kinds pass the result to the processor.
        when (this.kind) {
            2 -> {
                val camera2CameraImpl = this.primary as c0
                if (camera2CameraImpl.t.b_3 == 2) {
                    if (camera2CameraImpl.e_2 == y.OPENED) {
                        (primary as c0).G(
                            y.CONFIGURED
                        )
                    }
                }
            }

            4 -> {
            }

            else -> {
                val surfaceOutput = result as androidx.camera.core.processing.n
                val processor =
                    (this.primary as androidx.work.impl.model.m).b_3 as androidx.camera.core.processing.e
                // When the processor's e flag is already set, the surface output is closed at once
                // instead of being queued.
                if (processor.e.get()) {
                    surfaceOutput.close()
                } else {
                    val task = p1(7, processor, surfaceOutput)
                    processor.b(task, ScanTaskRunnable(surfaceOutput, 19))
                }
            }
        }
    }

    fun geocodeLocation(address: String, callback: com.baseflow.geocoding.a) {
        // A null locale in primary falls back to the Geocoder constructor without a locale.
        val locale = this.primary as Locale?
        val context = this.secondary as Context
        val geocoder: Geocoder = if (locale != null) Geocoder(
            context,
            locale
        )
        else Geocoder(context)

        // From API 33 the lookup goes through CompatUtils with a callback wrapper; older releases
        // call the blocking getFromLocationName here, on the caller's thread.
        if (Build.VERSION.SDK_INT >= 33) {
            CompatUtils.getFromLocationName(
                geocoder,
                address,
                com.baseflow.geocoding.b(callback, 0)
            )
        } else {
            try {
                // At most five matches are requested; an IOException is reported through onError
                // with its message instead of being thrown.
                val geocodeAddresses = geocoder.getFromLocationName(address, 5)
                callback.onGeocode(geocodeAddresses)
            } catch (exception: IOException) {
                callback.onError(exception.message)
            }
        }
    }

    fun getNanoTimeMicros(): Long {
        // The nanosecond clock is truncated to microseconds before the converter in secondary maps
        // it; for example, 1,234,567 ns becomes 1,234 µs.
        val microseconds = TimeUnit.NANOSECONDS.toMicros(System.nanoTime())
        val scaler = this.secondary as TimeConverter
        val rawTimestamp = scaler.apply(microseconds) as Long
        return rawTimestamp
    }

    fun getElapsedRealtimeMicros(): Long {
        // Same conversion, but from the elapsed-realtime clock, which also counts time spent in
        // deep sleep.
        val microseconds = TimeUnit.NANOSECONDS.toMicros(
            SystemClock.elapsedRealtimeNanos()
        )
        val scaler = this.secondary as TimeConverter
        val rawTimestamp = scaler.apply(microseconds) as Long
        return rawTimestamp
    }

    override fun d(): Boolean {
        return false
    }

    /**
     * Forwards only when a delegate logger exists and m accepts the level, so nothing is formatted
     * or sent otherwise.
     */
    override fun e(level: i3, delegate: Throwable?, message: String, vararg args: Any?) {
        val ownerFragment = this.primary as ILogger?
        if (ownerFragment != null && this.m(level)) {
            ownerFragment.e(level, delegate, message, *args)
        }
    }

    override fun f(position: Int) {
        (primary as MediaPlayer).seekTo(position)
    }

    override fun g(level: i3, message: String, args: Throwable?) {
        val ownerFragment = this.primary as ILogger?
        if (ownerFragment != null && this.m(level)) {
            ownerFragment.g(level, message, args)
        }
    }

    override fun getType(): Class<*>? {
        return this.primary as Class<*>?
    }

    override fun getValue(): Any? {
        return this.secondary
    }

    /**
     * Wake mode 1 (PowerManager.PARTIAL_WAKE_LOCK) is set only when the context's b flag is on,
     * using the wrapped player's application context.
     */
    override fun h(context: xyz.luan.audioplayers.a) {
        val player = this.primary as MediaPlayer
        player.setAudioAttributes(context.a())
        if (context.b) {
            val ref = this.secondary as xyz.luan.audioplayers.player.l
            val applicationContext = ref.a_3.b.applicationContext
            player.setWakeMode(applicationContext, 1)
        }
    }

    override fun i(left: Float, right: Float) {
        (primary as MediaPlayer).setVolume(left, right)
    }

    /**
     * Each call builds a new data source from the stored application context and the factory's j
     * result.
     */
    override fun j(): h {
        val cache = (primary as n).j()
        val context = secondary as Context
        return androidx.media3.datasource.m(context, cache)
    }

    /**
     * MediaPlayer returns -1 when no duration is available; that becomes null, which o() treats as
     * no duration.
     */
    override fun k(): Int? {
        val duration = (primary as MediaPlayer).duration
        return if (duration == -1) null else duration
    }

    override fun l(level: i3, message: String, vararg args: Any?) {
        val ownerFragment = this.primary as ILogger?
        if (ownerFragment != null && this.m(level)) {
            ownerFragment.l(level, message, *args)
        }
    }

    /**
     * Accepts a level only when debug is on and its ordinal is at least the configured diagnostic
     * level's: with a configured ordinal of 1, ordinal 0 is dropped and ordinal 2 passes, and a
     * null level is always rejected.
     */
    override fun m(level: i3?): Boolean {
        val sentryOptions = this.secondary as y3
        val myOptionsLevel = sentryOptions.diagnosticLevel
        if (level == null) {
            return false
        }
        return sentryOptions.isDebug && level.ordinal >= myOptionsLevel.ordinal
    }

    /**
     * The failure is reported as a ThreatInfo with code -9 and type F, whose message joins a fixed
     * prefix with errorCode.
     */
    override fun onTokenFailed(errorCode: String) {
        val ownerFragment =
            ((this.secondary as AffirmationHandler).interactor as AppSyrovioInteractor)
        val errorData = StringHelpers.concat("calloAuthToken onTokenFailed::Error code: 503||", errorCode)
        val threatData = ThreatInfo(-9, "F", errorData)
        ownerFragment.reportThreat(threatData)
    }

    /**
     * Both a null duration and a zero duration count as true.
     */
    override fun o(): Boolean {
        val mDurationInMilliSec = k()
        return mDurationInMilliSec == null || mDurationInMilliSec == 0
    }

    /**
     * For kind 2 and a b1, only the first entry whose b() contains the closed surface is used; its
     * f task is posted through the scheduler, and no match or a null task posts nothing.
     */
    override fun onFailure(throwable: Throwable) {
        when (this.kind) {
            2 -> {
                val isSurfaceClosedException = throwable is b1
                if (isSurfaceClosedException) {
                    val camera2CameraImpl = this.primary as c0
                    val surfaceClosed =
                        (throwable as b1).a
                    val entries = camera2CameraImpl.a_3.l() as Collection<n2>
                    var matchingSession: n2? = null
                    for (e in entries) {
                        if (e.b().contains(surfaceClosed)) {
                            matchingSession = e
                            break
                        }
                    }
                    if (matchingSession != null) {
                        val util = this.primary as c0
                        val scheduler = androidx.work.impl.model.f.a0()
                        val task = matchingSession.f
                        if (task != null) {
                            util.v(
                                "Posting surface closed",
                                Throwable()
                            )
                            scheduler.execute(
                                ScanTask2(
                                    8,
                                    task,
                                    matchingSession
                                )
                            )
                        }
                    }
                } else {
                    // A CancellationException is only logged; other failures close an OPENED
                    // primary with an error, log the failure, and call F only when primary's m is
                    // this holder's secondary, compared by identity.
                    if (throwable is CancellationException) {
                        (primary as c0).v(
                            "Unable to configure camera cancelled",
                            null
                        )
                    } else {
                        if ((primary as c0).e_2 == y.OPENED) {
                            (primary as c0).H(
                                y.OPENED,
                                androidx.camera.core.f(
                                    4,
                                    throwable
                                ),
                                true
                            )
                        }
                        org.chromium.support_lib_boundary.util.b.l(
                            "Camera2CameraImpl",
                            "Unable to configure camera " + this.primary,
                            throwable
                        )
                        if ((primary as c0).m === this.secondary as m1) {
                            (primary as c0).F()
                        }
                    }
                }
            }

            // Kind 4 clears the request only when the one in secondary is still the one in
            // dataNode.a, by identity, so a failure for an older request changes nothing.
            4 -> {
                androidx.datastore.preferences.b.l()
                val dataNode = this.primary as i2
                val outNode = dataNode.a as androidx.camera.core.imagecapture.o?
                val inNode = this.secondary as androidx.camera.core.imagecapture.o?
                if (inNode === outNode) {
                    org.chromium.support_lib_boundary.util.b.E(
                        "CaptureNode",
                        "request aborted, id=" + (dataNode.a as androidx.camera.core.imagecapture.o).a
                    )
                    // Before the request is dropped, the c field of the f_2 object is cleared if
                    // that object exists.
                    val willRetire = dataNode.f_2 as g3?
                    willRetire?.let {
                        it.c = null
                    }
                    dataNode.a = null
                }
            }

            else -> if ((this.secondary as androidx.camera.core.processing.m).f_2 == 2 && throwable is CancellationException) {
                // For other kinds, a CancellationException while f_2 is 2 is logged with a fixed
                // message only; every other failure is logged with the target name and the
                // throwable.
                org.chromium.support_lib_boundary.util.b.g(
                    "SurfaceProcessorNode",
                    "Downstream VideoCapture failed to provide Surface."
                )
            } else {
                val currentCapability = this.secondary as androidx.camera.core.processing.m
                val isTarget = currentCapability.f_2
                org.chromium.support_lib_boundary.util.b.F(
                    "SurfaceProcessorNode",
                    "Downstream node failed to provide Surface. Target: " + androidx.transition.h.k(
                        isTarget
                    ), throwable
                )
            }
        }
    }

    /**
     * The string kept in primary is passed to handleToken once the token succeeds.
     */
    override fun onTokenSuccess() {
        val errorListener = this.secondary as AffirmationHandler
        val url = this.primary as String
        errorListener.handleToken(url)
    }

    override fun pause() {
        (this.primary as MediaPlayer).pause()
    }

    /**
     * Speed changes by copying the current playback params with a new speed and assigning them
     * back, which leaves the other params unchanged.
     */
    override fun q(rate: Float) {
        val player = this.primary as MediaPlayer
        val params = player.playbackParams.setSpeed(rate)
        player.playbackParams = params
    }

    /**
     * Resetting first lets a new source be set whatever state the player was in; the source then
     * configures primary itself.
     */
    override fun r(source: xyz.luan.audioplayers.source.c) {
        this.reset()
        source.a(this.primary as MediaPlayer)
    }

    /**
     * After release the MediaPlayer cannot be used again, so later playback calls on this holder
     * fail.
     */
    override fun release() {
        val player = this.primary as MediaPlayer
        player.reset()
        player.release()
    }

    override fun reset() {
        (primary as MediaPlayer).reset()
    }

    override fun s(): Int? {
        return (this.primary as MediaPlayer).currentPosition
    }

    override fun setValue(value: Any?) {
        this.secondary = value
    }

    /**
     * Playback starts by applying the wrapped player's rate through q; on a prepared or paused
     * MediaPlayer, setting a non-zero speed starts playback.
     */
    override fun start() {
        val p = this.secondary as xyz.luan.audioplayers.player.l
        this.q(p.i)
    }

    override fun stop() {
        (primary as MediaPlayer).stop()
    }

    companion object {
        @JvmField
        @Volatile
        var instance: MultiRoleHolder? = null

        /**
         * The volatile field lets the unlocked first read see a fully built instance, and the
         * second check under the class lock keeps racing threads from creating two instances.
         */
        @JvmStatic
        fun getInstance(): MultiRoleHolder {
            if (instance != null) return instance!!
            synchronized(MultiRoleHolder::class.java) {
                if (instance == null) {
                    instance = MultiRoleHolder()
                }
            }
            return instance!!
        }

        @JvmStatic
        fun loadOtpElfScript(callback: MultiRoleHolder, eventId: String) {
            // An empty stored base selects a1.f()'s j joined with l; otherwise the fixed script
            // path is appended directly, so the base must already end with a separator.
            val storage = k.j()
            val contentAssetPath = storage.f_2 as String
            val scriptPath: String = if (contentAssetPath.isEmpty()) {
                val config = a1.f()
                config.j + config.l
            } else {
                contentAssetPath + "static/otpelf2/otpelf.js"
            }

            // The t object carries the callback and event id into z0, whose method is set to GET
            // before the request to scriptPath is executed.
            val ownerFragment = t()
            ownerFragment.b_3 = callback
            ownerFragment.a_3 = eventId
            val httpExecutor = z0(ownerFragment).apply { b = "GET" }
            httpExecutor.execute(scriptPath)
        }
    }
}
