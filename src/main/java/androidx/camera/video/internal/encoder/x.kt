/*
 * Runs one of many short tasks, chosen by the integer tag a_3, on the two objects it captured (b_3
 * and c). Each tag casts those objects to the types that branch expects, so a tag paired with the
 * wrong objects fails with a ClassCastException when run. The branches cover handing a surface to
 * a video encoder session, camera preview requests, applying player playback-info updates and
 * messages, HLS and RTSP handling, WorkManager future and listener callbacks, a delayed
 * main-thread post, a Flutter callback channel and face-detection camera binding. An instance
 * holds no other state, and its task runs on whatever thread calls run().
 */
package androidx.camera.video.internal.encoder

import android.content.Context
import android.graphics.Typeface
import android.media.MediaFormat
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.Surface
import androidx.camera.camera2.internal.j1
import androidx.camera.core.CameraSelector
import androidx.camera.core.b2
import androidx.camera.core.impl.i1
import androidx.camera.core.impl.l1
import androidx.camera.core.impl.o1
import androidx.camera.core.impl.p1
import androidx.camera.core.p2
import androidx.camera.core.t0
import androidx.camera.video.a1
import androidx.camera.video.b1
import androidx.camera.view.PreviewView
import androidx.media3.common.g1
import androidx.media3.common.k0
import androidx.media3.common.u0
import androidx.media3.common.w0
import androidx.media3.exoplayer.audio.j0
import androidx.media3.exoplayer.e1
import androidx.media3.exoplayer.h1
import androidx.media3.exoplayer.rtsp.h0
import androidx.media3.exoplayer.source.s0
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.bbflight.background_downloader.o0
import com.google.common.collect.f1
import com.google.common.collect.i0
import com.google.common.collect.l0
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.FlutterCallbackInformation
import io.sentry.g3
import java.util.Arrays
import java.util.LinkedHashSet
import java.util.Objects
import java.util.Random
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlinx.coroutines.i2

/**
 * Runnable whose [a_3] selects which captured task runs on [b_3] and [c].
 */
class x(@JvmField val a_3: Int, @JvmField val b_3: Any?, @JvmField val c: Any?) : Runnable {
    /**
     * Puts the tag last in the argument list, so x(p, q, anything, 4) builds the same task as x(4,
     * p, q); the third argument is dropped and never stored.
     */
    constructor(target: Any?, argument: Any?, extra: Any?, type: Int) : this(type, target, argument)

    override fun run() {
        when (a_3) {
            // Tag 0: the result of unnamed.b for the MediaFormat in c and the constant 21 is
            // handed to r on the l in b_3.
            0 -> (b_3 as l).r(unnamed.b(c as MediaFormat, 21))
            1 -> (b_3 as l).o(c as i)
            2 -> {
                // Tag 2: b_3 is a j1 that bundles the encoder session (b_3), a completer (c_2) and
                // the surface request (d), and c is the surface to offer. The session's current
                // state ordinal picks the action.
                val request = b_3 as j1
                val surface = c as Surface
                val session = request.b_3 as b1
                val ordinal = session.i.ordinal
                val completer = request.c_2 as androidx.concurrent.futures.k
                // Ordinals 0, 2 and 4 complete with null, 1 hands over the surface, and 3 only
                // forwards the update. Any other ordinal throws IllegalStateException out of
                // run().
                when (ordinal) {
                    0, 2 -> {
                        org.chromium.support_lib_boundary.util.b.g(
                            "VideoEncoderSession",
                            "Not provide surface in " + session.i
                        )
                        // Completing with null tells whoever waits on the completer that no
                        // surface was provided in this state.
                        completer.b(null)
                    }

                    1 -> {
                        val surfaceRequest = request.d as p2
                        // When a() on the request reports that it was already serviced (as the log
                        // text states), the completer gets null and the session's a() is called
                        // instead of passing the surface on.
                        if (surfaceRequest.a()) {
                            org.chromium.support_lib_boundary.util.b.g(
                                "VideoEncoderSession",
                                "Not provide surface, " + Objects.toString(
                                    surfaceRequest,
                                    "EMPTY"
                                ) + " is already serviced."
                            )
                            completer.b(null)
                            session.a()
                            return
                        } else {
                            // The surface is stored on the session before it goes to the request.
                            // After b(), the state becomes READY and the completer receives
                            // session.d.
                            session.e = surface
                            org.chromium.support_lib_boundary.util.b.g(
                                "VideoEncoderSession",
                                "provide surface: " + surface
                            )
                            val resultListener = androidx.camera.core.processing.o(session, 3)
                            surfaceRequest.b(surface, session.b_3, resultListener)
                            session.i = a1.READY
                            completer.b(session.d)
                            return
                        }
                    }

                    3 -> {
                        // The update is forwarded on executor g only when both h and g are set;
                        // the warning is logged in every case.
                        if (session.h != null) {
                            val executor = session.g
                            if (executor != null) {
                                executor.execute(p1(17, session, surface))
                            }
                        }

                        org.chromium.support_lib_boundary.util.b.E(
                            "VideoEncoderSession",
                            "Surface is updated in READY state: " + surface
                        )
                    }

                    4 -> {
                        org.chromium.support_lib_boundary.util.b.g(
                            "VideoEncoderSession",
                            "Not provide surface in " + session.i
                        )
                        completer.b(null)
                    }

                    else -> throw IllegalStateException(
                        "State " + session.i + " is not handled"
                    )
                }
            }

            // Tag 3: the surface request in c is passed to l of the PreviewView held in the b_3 of
            // the d in b_3.
            3 -> ((b_3 as com.google.mlkit.common.model.d).b_3 as PreviewView).l.a(c as p2)
            4 -> {
                val view = b_3 as androidx.camera.view.v
                val currentRequest = view.h
                // Tag 4: the comparison uses identity (===), so h and g are cleared only when c is
                // the very request now held. The pending request l is then finished and cleared
                // whatever the comparison gave.
                if (currentRequest != null && currentRequest === c as p2) {
                    view.h = null
                    view.g = null
                }
                val pendingRequest = view.l
                if (pendingRequest != null) {
                    pendingRequest.f()
                    view.l = null
                }
            }
            // Tag 5: the Typeface in c is passed to j on the holder in b_3.
            5 -> (b_3 as androidx.core.content.res.b).j(c as Typeface)
            6 -> {
                val violation = c as androidx.fragment.app.strictmode.m
                // Tag 6: the violation is logged under the name in b_3 and then rethrown, so it
                // propagates out of run() to the thread or executor running this task.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + (b_3 as String), violation)
                throw violation
            }
            // Tag 7: the value from e() on b_3 is passed to a on the object in c.
            7 -> (c as androidx.media3.exoplayer.upstream.f).a((b_3 as androidx.media3.common.util.l).e())
            8 -> {
                val player = b_3 as androidx.media3.exoplayer.i0
                val update = c as androidx.media3.exoplayer.m0
                // Tag 8: player.E counts operations still in flight, and update.b of them are
                // acknowledged here. For example, E = 3 and b = 1 leave 2, and nothing more
                // happens until the count reaches 0.
                val pendingOperations = player.E - update.b
                player.E = pendingOperations
                // When the update carries d, its e is kept in F and G marks it for the next
                // applied batch, even if this batch is not applied yet.
                if (update.d) {
                    player.F = update.e
                    player.G = true
                }
                // The update is applied only once every pending operation has been acknowledged.
                if (pendingOperations == 0) {
                    val timeline: w0 = (update.f as e1).a
                    // When the held timeline's p() is false but the new one's p() is true, the
                    // stored index y0 and position z0 reset to -1 and 0.
                    if (!player.x0.a.p() && timeline.p()) {
                        player.y0 = -1
                        player.z0 = 0L
                    }

                    if (!timeline.p()) {
                        val timelines =
                            Arrays.asList(*(timeline as androidx.media3.exoplayer.j1).i)
                        // The per-entry timelines must match o_2 one to one, so the loop below can
                        // assign by index; a mismatch fails the check in a.i.
                        androidx.media3.common.util.a.i(timelines.size == player.o_2.size)

                        for (index in timelines.indices) {
                            (player.o_2[index] as androidx.media3.exoplayer.h0).b = timelines[index]
                        }
                    }

                    // A position discontinuity is reported only when G is set and the new period
                    // id or position differs from x0.b and x0.s. -9223372036854775807L stands for
                    // no position here.
                    var positionDiscontinuity = true
                    var discontinuityPositionUs = -9223372036854775807L
                    if (player.G) {
                        if ((update.f as e1).b == player.x0.b
                            && (update.f as e1).d == player.x0.s
                        ) {
                            positionDiscontinuity = false
                        }

                        if (positionDiscontinuity) {
                            // The requested position is shifted by the period's e_2 offset, taken
                            // from timeline.g. For example, d = 2,000,000 and e_2 = 500,000 give
                            // 2,500,000. When p() is true or the id's b() is true, d is used
                            // unshifted.
                            if (!timeline.p() && !(update.f as e1).b.b()) {
                                val playbackInfo = update.f as e1
                                val periodId = playbackInfo.b
                                val requestedPositionUs = playbackInfo.d
                                val periodUid = periodId.a
                                val period: u0 = player.n
                                timeline.g(periodUid, period)
                                discontinuityPositionUs = requestedPositionUs + period.e_2
                            } else {
                                discontinuityPositionUs = (update.f as e1).d
                            }
                        }
                    } else {
                        discontinuityPositionUs = -9223372036854775807L
                        positionDiscontinuity = false
                    }

                    // G is cleared before j0 so that a later batch reports a discontinuity only if
                    // its own update sets it again.
                    player.G = false
                    player.j0(update.f as e1, 1, positionDiscontinuity, player.F, discontinuityPositionUs, -1, false)
                }
            }
            9 -> {
                val message = c as h1
                try {
                    // Entering and leaving the message's monitor, with an empty block, orders this
                    // thread after writes made earlier under that lock.
                    synchronized(message) {}
                    try {
                        // The target's y receives the message's d and e. The finally block marks
                        // the message with b(true) even when y throws, and an n thrown there is
                        // logged and rethrown as a RuntimeException.
                        message.a_3.y(message.d, message.e)
                    } finally {
                        message.b(true)
                    }
                } catch (e: androidx.media3.exoplayer.n) {
                    androidx.media3.common.util.a.o(
                        "ExoPlayerImplInternal",
                        "Unexpected error delivering message on external thread.", e
                    )
                    throw RuntimeException(e)
                }
            }
            10 -> {
                val holder = b_3 as androidx.work.impl.model.e
                val counters = c as androidx.media3.exoplayer.g
                // Tag 10: the same empty lock step on the counters object precedes recording event
                // 1013 through the analytics collector r_2.
                synchronized(counters) {}

                val listener = holder.c_2 as androidx.media3.exoplayer.f0
                val sdkInt = androidx.media3.common.util.u.a_3
                val analyticsCollector = listener.a.r_2
                analyticsCollector.f(
                    analyticsCollector.c(analyticsCollector.d.e as androidx.media3.exoplayer.source.f0),
                    1013, androidx.media3.exoplayer.analytics.b(11)
                )
            }
            11 -> {
                val format = c as j0
                val dispatcher = ((b_3 as com.google.mlkit.common.model.d).b_3 as androidx.media3.exoplayer.audio.l0).Y0
                // Tag 11: the format is posted to the dispatcher's handler; when the dispatcher
                // has no handler, nothing is sent.
                val handler = dispatcher.b_3 as Handler?
                if (handler != null) {
                    handler.post(androidx.media3.exoplayer.audio.l(dispatcher, format, 2))
                }
            }
            12 -> {
                // Tag 12: the playlist bundle is looked up by the chunk's m in the source's map d,
                // and c(true) is called on it. A key with no entry makes the non-null cast fail.
                val playlistTracker = (b_3 as androidx.media3.exoplayer.hls.s).c
                val chunk = c as androidx.media3.exoplayer.hls.k

                val source = playlistTracker.b_3 as androidx.media3.exoplayer.hls.l
                val playlistBundle = source.b_3.d.get(chunk.m) as androidx.media3.exoplayer.hls.playlist.b

                playlistBundle.c(true)
            }
            13 -> {
                val playlistBundle = b_3 as androidx.media3.exoplayer.hls.playlist.b
                // Tag 13: flag i is cleared before d is called with the Uri in c.
                playlistBundle.i = false
                playlistBundle.d(c as Uri)
            }
            // Tag 14: parses and handles one RTSP message; see a().
            14 -> a()
            15 -> {
                val sender = b_3 as androidx.media3.exoplayer.rtsp.z
                val data = c as ByteArray

                try {
                    // Tag 15: writes the bytes in c to sender.a; any exception from the write is
                    // caught here and does not leave run().
                    sender.a.write(data)
                } catch (e: Exception) {
                    if (!sender.d.f) {
                        val messageListener: androidx.work.impl.model.c = sender.d.a_3
                    }
                }
            }
            16 -> {
                val mediaPeriod = b_3 as s0
                val icyHeaders = mediaPeriod.r
                val seekMap = c as androidx.media3.extractor.b0
                // Tag 16: when icy headers r are present, the seek map is replaced by a t built
                // with the no-value time constant. A still takes the original map's duration.
                mediaPeriod.z = if (icyHeaders == null) seekMap else androidx.media3.extractor.t(-9223372036854775807L)
                mediaPeriod.A = seekMap.getDurationUs()
                // The duration counts as unknown only when G is false and the map reports the
                // no-value constant; then C becomes 7, and otherwise 1.
                val unknownDuration = !mediaPeriod.G && seekMap.getDurationUs() == -9223372036854775807L
                mediaPeriod.B = unknownDuration
                mediaPeriod.C = if (unknownDuration) 7 else 1
                // If v is already set, the duration, seekability and unknown flag are reported to
                // g.w; otherwise w() is called on the period.
                if (mediaPeriod.v) {
                    val durationUs = mediaPeriod.A
                    val seekable = seekMap.e()
                    val live = mediaPeriod.B
                    mediaPeriod.g.w(durationUs, seekable, live)
                } else {
                    mediaPeriod.w()
                }
            }
            17 -> {
                val owner = b_3 as ai.syrovio.app.security.main.e1
                val sdkInt = androidx.media3.common.util.u.a_3
                val player = (owner.b_3 as androidx.media3.exoplayer.f0).a
                val videoSize = c as g1
                // Tag 17: the new video size is stored in v0 and then sent as event 25 through the
                // listener set l.
                player.v0 = videoSize
                val event = androidx.media3.exoplayer.e0(videoSize)
                player.l.e(25, event)
            }
            18 -> {
                val owner = b_3 as ai.syrovio.app.security.main.e1
                val sdkInt = androidx.media3.common.util.u.a_3
                val listener = owner.b_3 as androidx.media3.exoplayer.f0
                val format = c as androidx.media3.common.q

                val player = listener.a
                // Tag 18: the format is stored in O and event 1017 is recorded.
                player.O = format
                val analyticsCollector = player.r_2
                analyticsCollector.f(analyticsCollector.e(), 1017, androidx.media3.exoplayer.analytics.b(13))
            }
            19 -> {
                val owner = b_3 as ai.syrovio.app.security.main.e1
                val counters = c as androidx.media3.exoplayer.g
                // Tag 19: after the empty lock step on the counters, event 1020 is recorded with
                // those counters and O is cleared, undoing what tag 18 stored.
                synchronized(counters) {}

                val listener = owner.b_3 as androidx.media3.exoplayer.f0
                val sdkInt = androidx.media3.common.util.u.a_3
                val player = listener.a
                val analyticsCollector = player.r_2
                val eventTime = analyticsCollector.c(analyticsCollector.d.e as androidx.media3.exoplayer.source.f0)
                analyticsCollector.f(eventTime, 1020, androidx.media3.exoplayer.c0(eventTime, counters, 4))
                player.O = null
            }
            20 -> {
                val handler: Handler

                // Tag 20: from API 28 the main-looper handler comes from profileinstaller.g.a;
                // below that, a plain Handler on the main looper is used.
                if (Build.VERSION.SDK_INT >= 28) {
                    handler = androidx.profileinstaller.g.a(Looper.getMainLooper())
                } else {
                    handler = Handler(Looper.getMainLooper())
                }
                // Math.max(1000, 1) is always 1000, so the delay falls between 5000 and 5999 ms;
                // for example, nextInt giving 250 yields 5250.
                val delay = 5000 + Random().nextInt(Math.max(1000, 1))

                val context = c as Context
                handler.postDelayed(ai.syrovio.app.security.common.helper.g(context, 2), delay.toLong())
            }
            21 -> {
                val command = b_3 as Runnable
                val executor = c as androidx.appcompat.app.r
                try {
                    // Tag 21: the executor's a() runs in finally, so it is called even when the
                    // command throws.
                    command.run()
                } finally {
                    executor.a()
                }
            }
            22 -> {
                val processor = b_3 as androidx.work.impl.h
                val workId = c as androidx.work.impl.model.j

                // Tag 22: the listener list j is walked while holding lock k, so code that changes
                // j under the same lock cannot interleave. Each listener gets b(workId, false).
                synchronized(processor.k) {
                    for (listener in processor.j as ArrayList<androidx.work.impl.d>) {
                        listener.b(workId, false)
                    }
                }
            }
            23 -> {
                val wrapper = b_3 as androidx.work.impl.v
                val future: androidx.work.impl.utils.futures.h = c as androidx.work.impl.utils.futures.j
                val state = wrapper.p.a_3

                // Tag 23: the future is cancelled with interruption only when the state held in
                // wrapper.p is an a; otherwise nothing happens.
                if (state is androidx.work.impl.utils.futures.a) {
                    future.cancel(true)
                }
            }
            24 -> {
                val owner = b_3 as androidx.camera.video.internal.workaround.e
                // Tag 24: calls u on owner.c with the token in c and the constant 3.
                val token = c as androidx.work.impl.m
                (owner.c as androidx.work.impl.model.t).u(token, 3)
            }
            25 -> {
                val listeners = b_3 as List<androidx.work.impl.constraints.controllers.b>
                val tracker = c as androidx.work.impl.constraints.trackers.e

                // Tag 25: every listener, in list order, receives the tracker's current value e.
                for (listener in listeners) {
                    listener.a(tracker.e)
                }
            }
            26 -> {
                val runnable = b_3 as androidx.work.impl.utils.p
                val future = c as androidx.work.impl.utils.futures.j
                val state = runnable.a.a_3

                // Tag 26: when the state is not an a, the future is set from runnable.d.a(),
                // computed on this thread; otherwise the future is cancelled.
                if (state !is androidx.work.impl.utils.futures.a) {
                    future.k(runnable.d.a())
                } else {
                    future.cancel(true)
                }
            }
            // Tag 27: passes the inner future on to the worker's result; see b().
            27 -> b()
            28 -> {
                val context = b_3 as Context
                val completer: i2 = c as kotlinx.coroutines.t

                try {
                    val prefs = org.chromium.support_lib_boundary.util.b.q(context)
                    // A handle of -1, the default for a missing preference, means no callback
                    // dispatcher was registered.
                    val callbackDispatcherRawHandle = prefs.getLong("com.bbflight.background_downloader.callbackDispatcherRawHandle", -1L)
                    if (callbackDispatcherRawHandle != -1L) {
                        // A separate FlutterEngine is created to run the registered Dart callback
                        // dispatcher, found from its raw handle.
                        val backgroundFlutterEngine = FlutterEngine(context, null, false)
                        val callbackInfo = FlutterCallbackInformation.lookupCallbackInformation(callbackDispatcherRawHandle)
                        if (callbackInfo != null) {
                            val appBundlePath = FlutterInjector.instance().flutterLoader().findAppBundlePath()
                            val assets = context.assets
                            backgroundFlutterEngine.dartExecutor.executeDartCallback(
                                DartExecutor.DartCallback(assets, appBundlePath, callbackInfo))

                            // The channel is kept in the static o0.b before the completer gets it,
                            // so later readers of o0.b share this same channel.
                            o0.b = MethodChannel(backgroundFlutterEngine.dartExecutor.binaryMessenger, "com.bbflight.background_downloader.callbacks")
                            completer.G(o0.b)
                        } else {
                            Log.w("Callbacks", "invokeOnStartCallback failed to find callbackDispatcher")
                        }
                    } else {
                        Log.w("Callbacks", "getMethodChannel without registered callbackDispatcherRawHandle")
                    }
                } catch (e: Exception) {
                    // Any exception during setup is logged and completes the completer with null.
                    Log.e("Callbacks", "Error creating MethodChannel", e)
                    completer.G(null)
                }
            }
            else -> {
                // Last branch (tag 29 and any other value): sets up face detection and binds
                // camera use cases through the provider taken from providerFuture.
                val helper = b_3 as com.torvenor.kyc_ml.mlkit.e
                val providerFuture = c as androidx.camera.core.impl.utils.futures.b

                helper.g = providerFuture.get() as androidx.camera.lifecycle.h
                val faceDetectorOptions = com.google.mlkit.vision.face.e(1, 1, false, 0.1f)
                val faceDetector: com.google.mlkit.vision.face.internal.a = android.support.v4.media.session.b.i(faceDetectorOptions)
                helper.j = faceDetector

                // helper.c must be non-null here; the !! throws otherwise. The processor reports
                // results through a callback bound to helper's onFacesDetected.
                val faceProcessor = com.torvenor.kyc_ml.visionProcessor.vision.a(
                    helper.c!!, helper.e, helper.j,
                    com.torvenor.kyc_ml.mlkit.c(1, helper, com.torvenor.kyc_ml.mlkit.e::class.java, "onFacesDetected", "onFacesDetected(Ljava/util/List;)Lkotlin/Unit;", 8),
                    com.torvenor.kyc_ml.mlkit.d(helper)
                )

                helper.k = faceProcessor
                val filters = LinkedHashSet<o1>()
                val lensFacing = helper.d

                // A lens facing of -1 fails this check with the given message; otherwise the
                // selector filters on that single lens facing.
                androidx.core.util.f.h(lensFacing != -1, "The specified lens facing is invalid.")
                filters.add(o1(lensFacing))
                helper.i = CameraSelector(filters)
                val provider = helper.g
                // Binding needs provider g. The previous preview is unbound through c before a new
                // one replaces it.
                if (provider != null) {
                    val oldPreview = helper.h_2
                    if (oldPreview != null) {
                        provider.c(oldPreview)
                    }

                    val preview: b2 = t0(2).g()

                    helper.h_2 = preview
                    val previewView: PreviewView? = helper.f
                    // With no PreviewView in f, the preview gets a null surface provider.
                    preview.G(previewView?.surfaceProvider)
                    val currentProvider = helper.g
                    if (currentProvider != null) {
                        // The old analysis l and capture m are unbound before new ones are built,
                        // so the provider does not keep stale use cases.
                        if (helper.l != null) {
                            currentProvider.c(helper.l)
                        }
                        if (helper.m != null) {
                            val latestProvider = helper.g!!
                            latestProvider.c(helper.m)
                        }

                        val captureBuilder = t0(1)

                        // The capture builder stores 1 under option i1.K before building m.
                        val captureModeOption = i1.K
                        val captureMode = 1
                        captureBuilder.b.y(captureModeOption, captureMode)
                        helper.m = captureBuilder.f()
                        helper.l = t0(0).e()
                        val host = helper.c
                        var displayMetrics: DisplayMetrics? = null

                        if (host != null) {
                            val resources = host.resources
                            if (resources != null) {
                                displayMetrics = resources.displayMetrics
                            }
                        }

                        // The computed sizes are not used further.
                        if (host != null && displayMetrics != null) {
                            val widthPixels = displayMetrics.widthPixels.toFloat()
                            var widthDensityDpi = 0
                            val widthResources = host.resources
                            if (widthResources != null) {
                                val widthMetrics = widthResources.displayMetrics
                                if (widthMetrics != null) {
                                    widthDensityDpi = widthMetrics.densityDpi
                                }
                            }

                            val baselineDpi = 160f
                            val widthDp = (widthPixels / (widthDensityDpi / baselineDpi)).toInt()
                            val heightPixels = displayMetrics.heightPixels.toFloat()
                            var heightDensityDpi = 0
                            val heightResources = host.resources
                            if (heightResources != null) {
                                val heightMetrics = heightResources.displayMetrics
                                if (heightMetrics != null) {
                                    heightDensityDpi = heightMetrics.densityDpi
                                }
                            }

                            Size(widthDp, (heightPixels / (heightDensityDpi / baselineDpi)).toInt())
                        } else {
                            Size(360, 480)
                        }

                        // The analysis use case gets a resolution selector built from ratio
                        // strategy a(0, 1), set under l1.q, and the value 2 under h1.N.
                        val ratioStrategy = androidx.camera.core.resolutionselector.a(0, 1)
                        val resolutionSelector = androidx.camera.core.resolutionselector.c(null, null, ratioStrategy)
                        val analysisBuilder = t0(0)
                        val analysisConfig = analysisBuilder.b
                        analysisConfig.y(l1.q, resolutionSelector)
                        analysisConfig.y(
                            androidx.camera.core.impl.h1.N,
                            2
                        )
                        val analysis = analysisBuilder.e()
                        val analyzer = helper.k
                        // The analyzer is attached on executor b only when processor k exists.
                        if (analyzer != null) {
                            analysis.H(helper.b, analyzer)
                        }
                        helper.l = analysis

                        val bindingProvider = helper.g
                        if (bindingProvider != null) {
                            val selector = helper.i!!
                            val imageCapture = helper.m!!
                            val currentPreview = helper.h_2
                            val imageAnalysis = helper.l!!
                            // Binds the lifecycle owner host (asserted non-null), the selector and
                            // the capture, preview and analysis use cases in one call.
                            bindingProvider.a(
                                host!!, selector, imageCapture, currentPreview, imageAnalysis
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles one RTSP message given as a list of lines. When the first line matches pattern b, it
     * is a response matched to a pending request by CSeq. Otherwise it must match request pattern
     * a_3 and is answered with 405.
     */
    private fun a() {
        val messageHandler = b_3 as androidx.work.impl.model.c
        val lines = c as l0<String>
        val client = messageHandler.c as androidx.media3.exoplayer.rtsp.m

        val requestPattern: Pattern = androidx.media3.exoplayer.rtsp.b0.a_3
        val firstLine: CharSequence = lines[0]

        if (androidx.media3.exoplayer.rtsp.b0.b.matcher(firstLine).matches()) {
            // Response to a request sent by the client.
            val statusLine: CharSequence = lines[0]
            val matcher: Matcher = androidx.media3.exoplayer.rtsp.b0.b.matcher(statusLine)
            androidx.media3.common.util.a.d(matcher.matches())
            // Capture group 1 of the status line is read as the numeric status code.
            val statusText = matcher.group(1)!!

            val parsedStatus = statusText.toInt()

            // The first empty line splits headers from body and must come after the first line.
            // For example, ["RTSP/1.0 200 OK", "CSeq: 2", "", "x"] gives the headers ["CSeq: 2"]
            // and the body lines ["x"].
            val emptyLineIndex = lines.indexOf("")
            androidx.media3.common.util.a.d(emptyLineIndex > 0)

            val headerLines = lines.subList(1, emptyLineIndex)
            val headersBuilder = androidx.work.impl.model.l(27)
            headersBuilder.s(headerLines)
            val parsedHeaders = androidx.media3.exoplayer.rtsp.n(headersBuilder)

            // Body lines after the separator are combined into one string by D on the f built with
            // b0.h.
            val body = com.google.android.material.snackbar.f(androidx.media3.exoplayer.rtsp.b0.h)
                .D(lines.subList(emptyLineIndex + 1, lines.size) as Collection<*>)
            val response = org.simpleframework.xml.stream.j(parsedStatus, parsedHeaders, body)
            val headers = response.c_2 as androidx.media3.exoplayer.rtsp.n

            val cseqText = headers.c("CSeq")
            // CSeq is required; a.h rejects a missing header before it is parsed to an int.
            androidx.media3.common.util.a.h(cseqText)

            val cseq = cseqText.toInt()

            // A CSeq with no pending request is ignored. A match is removed first, so a second
            // response with the same CSeq is ignored too.
            val pendingRequest = androidx.media3.exoplayer.rtsp.m.e(client).get(cseq) as androidx.media3.exoplayer.rtsp.c0?
            if (pendingRequest != null) {
                androidx.media3.exoplayer.rtsp.m.e(client).remove(cseq)
                val status = response.b_3
                val method = pendingRequest.b
                try {
                    // The action depends first on the status and then on the method code b of the
                    // pending request.
                    when (status) {
                        200 -> when (method) {
                            1 -> {}
                            // Method code 2: the body parsed by h0.a goes to y together with the
                            // headers.
                            2 -> messageHandler.y(androidx.work.impl.model.e(10, headers, h0.a(response.d_2 as String)))
                            3 -> {}
                            // Method code 4: the Public header, parsed by b0.b, goes to z.
                            4 -> messageHandler.z(androidx.media3.exoplayer.rtsp.p(androidx.media3.exoplayer.rtsp.b0.b(headers.c("Public"))))
                            5 -> messageHandler.B()
                            6 -> {
                                val rangeHeader = headers.c("Range")
                                val range: androidx.media3.exoplayer.rtsp.d0
                                // Method code 6: without a Range header the default d0.c is used.
                                // A missing or unparseable RTP-Info header gives an empty list
                                // instead of an error.
                                range = if (rangeHeader == null) {
                                    androidx.media3.exoplayer.rtsp.d0.c
                                } else {
                                    androidx.media3.exoplayer.rtsp.d0.a(rangeHeader)
                                }

                                var trackTimings: f1<*>

                                try {
                                    val rtpInfo = headers.c("RTP-Info")
                                    trackTimings = if (rtpInfo == null) l0.v() else androidx.media3.exoplayer.rtsp.e0.a(androidx.media3.exoplayer.rtsp.m.b(client), rtpInfo)
                                } catch (e: k0) {
                                    trackTimings = l0.v()
                                }
                                messageHandler.C(g3(range, trackTimings))
                            }

                            7, 8, 9, 11, 12 -> {}
                            10 -> {
                                val session = headers.c("Session")
                                val transport = headers.c("Transport")

                                // Method code 10 needs both Session and Transport; missing either
                                // throws k0, which the catch below turns into a client error.
                                if (session == null || transport == null) {
                                    throw k0.b("Missing mandatory session or transport header", null)
                                }

                                val sessionHeader = androidx.media3.exoplayer.rtsp.b0.c(session)
                                messageHandler.D(androidx.media3.exoplayer.dash.h(sessionHeader, 6))
                            }

                            else -> throw IllegalStateException()
                        }

                        // A 401 is answered with new credentials only once: q records that a retry
                        // happened, and a second 401 with q set goes to the error branch.
                        401 -> {
                            if (client.j != null && !client.q) {
                                val headerName = androidx.media3.exoplayer.rtsp.n.b("WWW-Authenticate")
                                val challenges = headers.a.d(headerName)
                                if (challenges.isEmpty()) {
                                    throw k0.b("Missing WWW-Authenticate header in a 401 response.", null)
                                }
                                // Each challenge is parsed into client.n; the loop stops at the
                                // first one whose a is 2, or else n ends as the last challenge.
                                for (index in 0 until challenges.size) {
                                    client.n = androidx.media3.exoplayer.rtsp.b0.e(challenges.get(index) as String)
                                    if (client.n.a == 2) {
                                        break
                                    }
                                }
                                androidx.media3.exoplayer.rtsp.m.a(client).p()
                                client.q = true
                            } else {
                                androidx.media3.exoplayer.rtsp.m.c(
                                    client,
                                    androidx.datastore.preferences.protobuf.n(
                                        androidx.media3.exoplayer.rtsp.b0.h(method) + " " + status
                                    )
                                )
                            }
                        }

                        461 -> {
                            val message = androidx.media3.exoplayer.rtsp.b0.h(method) + " " + status
                            val transport = pendingRequest.c.c("Transport")
                            androidx.media3.common.util.a.h(transport)
                            androidx.media3.exoplayer.rtsp.m.c(
                                client,
                                if (method == 10 && !transport.contains("TCP")) androidx.media3.exoplayer.rtsp.v(message)
                                else androidx.datastore.preferences.protobuf.n(message)
                            )
                        }

                        301, 302 -> {
                            // The counter o is reset to 0 unless it is -1.
                            if (client.o != -1) {
                                client.o = 0
                            }
                            val location = headers.c("Location")
                            if (location == null) {
                                // A redirect without a Location header is reported through a_3.n
                                // and stops handling.
                                client.a_3.n("Redirection without new location.", null)
                                return
                            }
                            val uri = Uri.parse(location)
                            // h and j are recomputed from the new URI before q is called with
                            // m.b(client) and k.
                            client.h = androidx.media3.exoplayer.rtsp.b0.f(uri)
                            client.j = androidx.media3.exoplayer.rtsp.b0.d(uri)
                            androidx.media3.exoplayer.rtsp.m.a(client).q(androidx.media3.exoplayer.rtsp.m.b(client), client.k)
                        }

                        else -> androidx.media3.exoplayer.rtsp.m.c(
                            client,
                            androidx.datastore.preferences.protobuf.n(
                                androidx.media3.exoplayer.rtsp.b0.h(method) + " " + status
                            )
                        )
                    }
                } catch (e: k0) {
                    // k0 and IllegalArgumentException thrown while handling the response become a
                    // client error through m.c and do not leave run(). IllegalStateException for
                    // an unknown method code is not caught here.
                    androidx.media3.exoplayer.rtsp.m.c(client, androidx.datastore.preferences.protobuf.n(e))
                } catch (e: IllegalArgumentException) {
                    androidx.media3.exoplayer.rtsp.m.c(
                        client,
                        androidx.datastore.preferences.protobuf.n(e)
                    )
                }
            }
        } else {
            // Request sent by the server; it is answered with 405.
            val requestLine: CharSequence = lines[0]
            val matcher: Matcher = androidx.media3.exoplayer.rtsp.b0.a_3.matcher(requestLine)
            // A request line that does not match a_3 fails this check.
            androidx.media3.common.util.a.d(matcher.matches())
            val methodName = matcher.group(1)!!
            androidx.media3.exoplayer.rtsp.b0.a(methodName)

            val uriText = matcher.group(2)!!
            Uri.parse(uriText)

            val emptyLineIndex = lines.indexOf("")
            // Same header and body split as for responses: the first empty line must come after
            // the first line.
            androidx.media3.common.util.a.d(emptyLineIndex > 0)

            val headerLines = lines.subList(1, emptyLineIndex)
            val headersBuilder = androidx.work.impl.model.l(27)
            headersBuilder.s(headerLines)
            val requestHeaders = headersBuilder.v()

            com.google.android.material.snackbar.f(androidx.media3.exoplayer.rtsp.b0.h)
                .D(lines.subList(emptyLineIndex + 1, lines.size) as Collection<*>)
            // A request without CSeq makes the !! throw NullPointerException.
            val cseqText = requestHeaders.c("CSeq")!!

            val cseq = cseqText.toInt()
            val requestSender = client.g
            val senderClient = requestSender.d_2 as androidx.media3.exoplayer.rtsp.m

            // The reply always has status 405, headers built from the CSeq and the client's c and
            // k, and an empty body.
            val response = org.simpleframework.xml.stream.j(
                405,
                androidx.work.impl.model.l(cseq, senderClient.c, senderClient.k).v(),
                ""
            )
            val responseHeaders = response.c_2 as androidx.media3.exoplayer.rtsp.n

            androidx.media3.common.util.a.d(responseHeaders.c("CSeq") != null)

            val responseLines = i0<String>()

            val status = response.b_3
            val reason: String
            // Reason phrases cover only the listed codes; any other code throws. Here status is
            // 405, so the status line becomes "RTSP/1.0 405 Method Not Allowed".
            when (status) {
                200 -> reason = "OK"
                301 -> reason = "Move Permanently"
                302 -> reason = "Move Temporarily"
                400 -> reason = "Bad Request"
                401 -> reason = "Unauthorized"
                404 -> reason = "Not Found"
                405 -> reason = "Method Not Allowed"
                454 -> reason = "Session Not Found"
                455 -> reason = "Method Not Valid In This State"
                456 -> reason = "Header Field Not Valid"
                457 -> reason = "Invalid Range"
                461 -> reason = "Unsupported Transport"
                500 -> reason = "Internal Server Error"
                505 -> reason = "RTSP Version Not Supported"
                else -> throw IllegalArgumentException()
            }

            responseLines.d(androidx.media3.common.util.u.o("%s %s %s", "RTSP/1.0", status, reason))

            val headerMap = responseHeaders.a()

            // Each value of a header gets its own "name: value" line, so a header with two values
            // produces two lines.
            val iterator = headerMap.e().k_3()
            while (iterator.hasNext()) {
                val name = iterator.next() as String

                val values = headerMap.d(name)

                for (index in 0 until values.size) {
                    responseLines.d(androidx.media3.common.util.u.o("%s: %s", name, values.get(index)))
                }
            }
            // A blank line ends the headers, followed by the body, which is empty for this reply.
            responseLines.d("")
            responseLines.d(response.d_2 as String)

            val message = responseLines.h()
            senderClient.i.b(message)
            // The sender's counter b_3 is raised past the server's CSeq but never lowered. For
            // example, b_3 = 3 and cseq = 7 give 8, while b_3 = 9 stays 9.
            requestSender.b_3 = Math.max(requestSender.b_3, cseq + 1)
        }
    }

    /**
     * Tag 27: under the worker's lock f, result h is set to a fresh androidx.work.p when flag g is
     * set; otherwise h follows the inner future through k. Holding the lock keeps the check of g
     * and the update of h from interleaving with other code that locks on f.
     */
    private fun b() {
        val worker = b_3 as ConstraintTrackingWorker
        val innerFuture = c as com.google.common.util.concurrent.c

        synchronized(worker.f) {
            if (worker.g) {
                val future = worker.h
                val tag = androidx.work.impl.workers.a.a
                future.i(androidx.work.p())
            } else {
                worker.h.k(innerFuture)
            }
        }
    }

}
