/*
 * Packs a selector code and four untyped argument slots into a Runnable, so that a call needing up
 * to four inputs can be queued on an executor or handler and run later. When the Runnable runs, it
 * switches on the code, casts b_3, c, d and e to the types that branch expects, and forwards them
 * to one target call. The same slot holds different types in different branches, so the code and
 * the arguments must be paired correctly when the object is built. The fields are vals and run
 * only reads them, so running one instance again repeats the same call.
 */
package androidx.camera.camera2.internal.compat

import android.graphics.Bitmap
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.net.http.SslError
import android.view.MotionEvent
import android.view.Surface
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import androidx.camera.core.f1
import androidx.camera.core.g0
import androidx.camera.core.g1
import androidx.camera.core.j1
import androidx.camera.view.v
import androidx.media3.exoplayer.source.f0
import androidx.media3.exoplayer.source.j0
import androidx.work.impl.WorkDatabase

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.crashlytics.internal.metadata.UserMetadata
import com.google.firebase.firestore.AggregateQuery
import com.google.firebase.firestore.core.FirestoreClient
import com.google.firebase.firestore.core.Query
import com.tordaza.models.recording.UEWindowCallback
import com.tordaza.user_experior.TordaZaSDKPlugin
import com.tordaza.user_experior.TordaZaTimer

import `in`.torvenor.sdk.kyc.mlkit.TorvenorMLCameraFragment

import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.analytics.FlutterFirebaseAnalyticsPlugin
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.core.GeneratedAndroidFirebaseCore
import io.flutter.plugins.firebase.firestore.FlutterFirebaseFirestorePlugin
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi

import java.util.concurrent.Executor

/**
 * Runs one of several deferred callbacks, selected by [a_3], using the captured [b_3], [c], [d] and [e].
 */
class c(
    @JvmField val a_3: Int,
    @JvmField val b_3: Any?,
    @JvmField val c: Any?,
    @JvmField val d: Any?,
    @JvmField val e: Any?
) : Runnable {

    /**
     * Every branch casts before it calls, so a slot holding the wrong type makes run throw
     * ClassCastException. In branches 0 to 3 the casts sit in the argument list and are evaluated
     * first, so the target is never reached. Only branches 4, 5 and 9 catch exceptions, and they
     * turn failures into completion signals rather than letting them escape.
     */
    override fun run() {
        // Codes 0 to 28 each have their own branch. Any other value, including a negative one or
        // 29 and above, falls to the else branch. For example, a_3 = 42 casts d to SslErrorHandler
        // and e to SslError.
        when (a_3) {
            0 -> {
                // The capture callback is read from field b of the wrapper each time run executes,
                // not when this Runnable was constructed.
                val callback = (b_3 as androidx.camera.camera2.internal.l).b as android.hardware.camera2.CameraCaptureSession.CaptureCallback
                callback.onCaptureCompleted(c as CameraCaptureSession, d as android.hardware.camera2.CaptureRequest, e as android.hardware.camera2.TotalCaptureResult)
            }
            // Branches 0 to 2 unwrap the callback in the same way. They differ only in the
            // listener method and the fourth slot's type: TotalCaptureResult for completion,
            // CaptureResult for progress, and CaptureFailure for failure.
            1 -> {
                val callback = (b_3 as androidx.camera.camera2.internal.l).b as android.hardware.camera2.CameraCaptureSession.CaptureCallback
                callback.onCaptureProgressed(c as CameraCaptureSession, d as CaptureRequest, e as android.hardware.camera2.CaptureResult)
            }
            2 -> {
                val callback = (b_3 as androidx.camera.camera2.internal.l).b as android.hardware.camera2.CameraCaptureSession.CaptureCallback
                callback.onCaptureFailed(c as CameraCaptureSession, d as CaptureRequest, e as android.hardware.camera2.CaptureFailure)
            }
            // The slots pass straight through in order, with d as the Executor in the middle
            // position.
            3 -> {
                (b_3 as j1).I(c as g1, d as Executor, e as f1)
            }
            // The completer gets b(null) only after packer.a.e returns. A RuntimeException thrown
            // inside the try, from either call, is passed to the completer's d instead. A
            // Throwable that is not a RuntimeException is not caught and escapes run without
            // reaching the completer.
            4 -> {
                val request = c as g0
                val sessionConfig = d as Map<*, *>
                val completer = e as androidx.concurrent.futures.k<Void?>
                val packer = b_3 as androidx.camera.core.processing.e
                try {
                    packer.a.e(request, sessionConfig)
                    completer.b(null)
                } catch (e: RuntimeException) {
                    completer.d(e)
                }
            }
            // The flow is the same as branch 4, but the packer is cast to the class in the
            // concurrent processing package.
            5 -> {
                val request = c as g0
                val sessionConfig = d as Map<*, *>
                val completer = e as androidx.concurrent.futures.k<Void?>
                val packer = b_3 as androidx.camera.core.processing.concurrent.e
                try {
                    packer.a.e(request, sessionConfig)
                    completer.b(null)
                } catch (e: RuntimeException) {
                    completer.d(e)
                }
            }
            6 -> {
                val view = b_3 as v
                // The log line is written before any release step, so it appears even if a later
                // step throws.
                org.chromium.support_lib_boundary.util.b.g("TextureViewImpl", "Safe to release surface.")
                // A pending release held in l is finished through f and then set to null, so a
                // later run finds null and skips it.
                val pendingRelease = view.l
                if (pendingRelease != null) {
                    pendingRelease.f()
                    view.l = null
                }
                (c as Surface).release()
                // The fields g and h are cleared only while they still hold the exact objects
                // captured in d and e, compared by identity (===). If the view has stored a
                // different object since this Runnable was built, that object is kept. For
                // example, if g was reassigned in the meantime, g stays and only a matching h is
                // cleared.
                if (view.g === d) {
                    view.g = null
                }
                if (view.h === e) {
                    view.h = null
                }
            }
            7 -> {
                // The int index comes from field a of the first slot and is passed ahead of the
                // period id and the load info.
                val index = (b_3 as androidx.media3.exoplayer.drm.e).a
                val drmSession = c as j0
                val mediaPeriodId = d as f0
                val loadEventInfo = e as androidx.media3.exoplayer.rtsp.reader.g
                drmSession.t(index, mediaPeriodId, loadEventInfo)
            }
            8 -> {
                // Each scheduler's e is called with globalWorkSpec.a, one at a time in list order.
                // Then l.b receives the whole list once. With an empty list, no per-scheduler call
                // happens, but l.b still runs.
                val schedulers = b_3 as List<androidx.work.impl.j>
                val globalWorkSpec = c as androidx.work.impl.model.j
                val configuration = d as androidx.work.b
                val workDatabase = e as WorkDatabase
                for (scheduler in schedulers) {
                    scheduler.e(globalWorkSpec.a)
                }
                androidx.work.impl.l.b(configuration, workDatabase, schedulers)
            }
            9 -> {
                // In this branch, slot d holds the completion callback and slot e holds the
                // payload. These casts sit outside the try below, so a type mismatch here escapes
                // run.
                val schedulerImpl = b_3 as com.google.android.datatransport.runtime.scheduling.a
                val jobInfo = c as com.google.android.datatransport.runtime.j
                val encodedPayload = e as com.google.android.datatransport.runtime.i
                val onSchedulingComplete = d as com.google.android.datatransport.i
                val logger = com.google.android.datatransport.runtime.scheduling.a.f
                try {
                    // The backend is looked up by jobInfo.a. If the lookup returns null, the
                    // failure goes to the callback's d as an IllegalArgumentException whose
                    // message names that value, and nothing is stored.
                    val backend = schedulerImpl.c.a(jobInfo.a)
                    if (backend == null) {
                        val errorMsg = "Transport backend '${jobInfo.a}' is not registered"
                        logger.warning(errorMsg)
                        onSchedulingComplete.d(IllegalArgumentException(errorMsg))
                    } else {
                        val alarmManagerTransportFactory = backend as com.google.android.datatransport.cct.c
                        val contextualEvent = alarmManagerTransportFactory.a(encodedPayload)
                        val persistenceHelper = schedulerImpl.e
                        // The store action is built from the scheduler, the job, the converted
                        // event and the int 11, then handed to g on the persistence helper.
                        // Because d(null) comes after that call, success is signalled only once g
                        // returns without throwing.
                        val storeEventAction = androidx.camera.camera2.internal.j1(
                            schedulerImpl,
                            jobInfo,
                            contextualEvent,
                            11
                        )
                        (persistenceHelper as com.google.android.datatransport.runtime.scheduling.persistence.h).g(storeEventAction)
                        onSchedulingComplete.d(null)
                    }
                } catch (e: Exception) {
                    // Any Exception raised in the try, including a failed cast of the backend, is
                    // logged with its message and forwarded to d.
                    logger.warning("Error scheduling event ${e.message}")
                    onSchedulingComplete.d(e)
                }
            }
            10 -> {
                // The slots are reordered for the static helper: c is passed second, d third, and
                // e last.
                val userMetadata = b_3 as UserMetadata
                val keys = e as List<String>
                val keysToDrop = d as Map<String, String>
                val prefKey = c as String
                UserMetadata.c(userMetadata, prefKey, keysToDrop, keys)
            }
            11 -> {
                // The client is passed explicitly as the first argument of the static helper. The
                // query, the list from d and the completion source from e follow.
                val firestoreClient = b_3 as FirestoreClient
                val query = c as Query
                val sourceExceptions = d as List<Any>
                val resultCaller = e as TaskCompletionSource<Any>
                FirestoreClient.k(firestoreClient, query, sourceExceptions, resultCaller)
            }
            12 -> {
                val eventSink = b_3 as com.mr.flutter.plugin.filepicker.i
                val code = c as String
                // The error goes to field a of the sink. The uncast e is passed as the details
                // argument, so it may be null or any object.
                val message = d as String?
                eventSink.a.error(code, message, e)
            }
            13 -> {
                // Branches 13 and 14 reach different overloads of UEWindowCallback.a through the
                // static types of their casts. Branch 13 passes an enum, a String and a
                // MotionEvent. Branch 14 passes a String followed by two MotionEvents taken from d
                // and e.
                val windowCallback = b_3 as com.tordaza.interfaces.recording.a
                val type = c as com.tordaza.models.recording.enums.g
                val endDate = d as String
                val motionEvent = e as MotionEvent
                UEWindowCallback.a(windowCallback, type, endDate, motionEvent)
            }
            14 -> {
                val windowCallback = b_3 as com.tordaza.interfaces.recording.a
                val startDate = c as String
                val motionEvent = d as MotionEvent
                val endDate = e as MotionEvent
                UEWindowCallback.a(windowCallback, startDate, motionEvent, endDate)
            }
            15 -> {
                // The argument shape matches branch 13, but the call goes to the instance method b
                // on the service instead of a static helper.
                val recordingService = b_3 as com.tordaza.services.recording.i
                val type = c as com.tordaza.models.recording.enums.g
                val endDate = d as String
                val motionEvent = e as MotionEvent
                recordingService.b(type, endDate, motionEvent)
            }
            16 -> {
                // Branches 16 and 17 differ only in the static type cast from c, which picks the
                // overload of a on the capturer. In both, d is the Bitmap and e is the spec.
                val screenshotCapturer = b_3 as com.tordaza.services.screenshot.a
                val capturable = c as com.tordaza.external.displaycrawler.internal.model.capture.b
                val destination = d as Bitmap
                val spec = e as com.tordaza.services.specification.e
                screenshotCapturer.a(capturable, destination, spec)
            }
            17 -> {
                val screenshotCapturer = b_3 as com.tordaza.services.screenshot.a
                val captureTarget = c as com.tordaza.services.screenshot.e
                val destination = d as Bitmap
                val spec = e as com.tordaza.services.specification.e
                screenshotCapturer.a(captureTarget, destination, spec)
            }
            18 -> {
                // All four slots go to the plugin's static a in slot order.
                val methodChannel = b_3 as MethodChannel
                val plugin = c as TordaZaSDKPlugin
                val rootView = d as android.view.View
                val result = e as TordaZaTimer
                TordaZaSDKPlugin.a(methodChannel, plugin, rootView, result)
            }
            19 -> {
                // The call follows the same pattern: static m receives the fragment, the message,
                // the TextView and the View.
                val fragment = b_3 as TorvenorMLCameraFragment
                val message = c as String
                val textView = d as android.widget.TextView
                val view = e as android.view.View
                TorvenorMLCameraFragment.m(fragment, message, textView, view)
            }
            20 -> {
                // Branches 20 and 21 pass their plugin instance as the first argument of a static
                // helper, with the completion source last.
                val analyticsPlugin = b_3 as FlutterFirebaseAnalyticsPlugin
                val eventName = c as String
                val properties = d as String
                val result = e as TaskCompletionSource<Any>
                FlutterFirebaseAnalyticsPlugin.r(analyticsPlugin, eventName, properties, result)
            }
            21 -> {
                val firebaseCorePlugin = b_3 as FlutterFirebaseCorePlugin
                val options = c as GeneratedAndroidFirebaseCore.CoreFirebaseOptions
                val appName = d as String
                val result = e as TaskCompletionSource<Any>
                FlutterFirebaseCorePlugin.k(firebaseCorePlugin, options, appName, result)
            }
            22 -> {
                // In this branch the result holder comes from d and the get options from e, and
                // the helper receives them in that order.
                val firestorePigeonFirebaseApp = b_3 as GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp
                val path = c as String
                val result = d as GeneratedAndroidFirebaseFirestore.Result<Map<String, Any>?>
                val cachePref = e as GeneratedAndroidFirebaseFirestore.PigeonGetOptions
                FlutterFirebaseFirestorePlugin.Q(firestorePigeonFirebaseApp, path, result, cachePref)
            }
            23 -> {
                // The slot order matches the helper's parameter order, with the result holder
                // last.
                val aggregateQuery = b_3 as AggregateQuery
                val source = c as GeneratedAndroidFirebaseFirestore.AggregateSource
                val fields = d as List<GeneratedAndroidFirebaseFirestore.PigeonAggregateField?>
                val result = e as GeneratedAndroidFirebaseFirestore.Result<Map<String, Any>?>
                FlutterFirebaseFirestorePlugin.M(aggregateQuery, source, fields, result)
            }
            24 -> {
                // Branches 24 to 27 use the compat client, while 28 and the default use
                // WebViewClientImpl. Branches 24 and 28 forward two Messages, and 25 and the
                // default forward an SslErrorHandler with its SslError.
                val compatImpl = b_3 as WebViewClientProxyApi.WebViewClientCompatImpl
                val webView = c as WebView
                val cancelMsg = d as android.os.Message
                val continueMsg = e as android.os.Message
                WebViewClientProxyApi.WebViewClientCompatImpl.t(compatImpl, webView, cancelMsg, continueMsg)
            }
            25 -> {
                val compatImpl = b_3 as WebViewClientProxyApi.WebViewClientCompatImpl
                val webView = c as WebView
                val handler = d as SslErrorHandler
                val error = e as SslError
                WebViewClientProxyApi.WebViewClientCompatImpl.h(compatImpl, webView, handler, error)
            }
            26 -> {
                val compatImpl = b_3 as WebViewClientProxyApi.WebViewClientCompatImpl
                val webView = c as WebView
                val request = d as WebResourceRequest
                // The error here is the androidx.webkit type, not a framework class, which is how
                // this call differs from branch 27's response-based one.
                val error = e as androidx.webkit.p
                WebViewClientProxyApi.WebViewClientCompatImpl.u(compatImpl, webView, request, error)
            }
            27 -> {
                val compatImpl = b_3 as WebViewClientProxyApi.WebViewClientCompatImpl
                val webView = c as WebView
                val request = d as WebResourceRequest
                val errorResponse = e as WebResourceResponse
                WebViewClientProxyApi.WebViewClientCompatImpl.r(compatImpl, webView, request, errorResponse)
            }
            28 -> {
                val impl = b_3 as WebViewClientProxyApi.WebViewClientImpl
                val webView = c as WebView
                val cancelMsg = d as android.os.Message
                val continueMsg = e as android.os.Message
                WebViewClientProxyApi.WebViewClientImpl.c(impl, webView, cancelMsg, continueMsg)
            }
            else -> {
                // This branch is reached for any code not matched above. A wrong code whose slots
                // do not hold these four types therefore fails here with ClassCastException
                // instead of being ignored.
                val impl = b_3 as WebViewClientProxyApi.WebViewClientImpl
                val webView = c as WebView
                val handler = d as SslErrorHandler
                val error = e as SslError
                WebViewClientProxyApi.WebViewClientImpl.n(impl, webView, handler, error)
            }
        }
    }
}
