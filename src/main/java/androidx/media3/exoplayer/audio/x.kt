/*
 * Packs up to five untyped arguments into one Runnable and picks one of fifteen deferred actions
 * by the integer a_3. Each branch casts b_3 through f back to the types its target expects, so a
 * caller must pass them in the matching order and type or run throws ClassCastException. Branch 0
 * flushes and releases an AudioTrack and keeps a shared executor's reference count. Branch 1
 * encodes a value to JSON and invokes a Flutter MethodChannel. The last branch builds a Sentry
 * view hierarchy and signals a latch, and the rest forward their arguments to one method each.
 */
package androidx.media3.exoplayer.audio

import android.content.Context
import android.graphics.Bitmap
import android.media.AudioTrack
import android.os.Handler
import android.util.Log
import android.view.InputEvent
import android.view.MotionEvent
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.WebView
import com.bbflight.background_downloader.h1
import com.bbflight.background_downloader.k4
import com.bbflight.background_downloader.s3
import com.google.android.gms.auth.UserRecoverableAuthException
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.core.ComponentProvider
import com.google.firebase.firestore.core.FirestoreClient
import com.google.firebase.firestore.remote.GrpcMetadataProvider
import com.tordaza.external.displaycrawler.internal.model.capture.BitmapCapturable
import com.tordaza.interfaces.recording.RecordingListener
import com.tordaza.interfaces.recording.RecordingSink
import com.tordaza.models.recording.UEWindowCallback
import com.tordaza.models.recording.enums.RecordingEventType
import com.tordaza.services.recording.RecordingService
import com.tordaza.services.screenshot.CaptureTarget
import com.tordaza.services.screenshot.ScreenshotCapturer
import com.tordaza.services.specification.CaptureSpec
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.firestore.FlutterFirebaseFirestorePlugin
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore
import io.flutter.plugins.googlesignin.GoogleSignInPlugin
import io.flutter.plugins.googlesignin.Messages
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi.WebViewClientCompatImpl
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi.WebViewClientImpl
import io.sentry.ILogger
import io.sentry.android.core.ViewHierarchyEventProcessor
import io.sentry.i3
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.t

/**
 * The meaning of b_3, c, d, e and f depends entirely on a_3, and they are cast without any check.
 */
class x(
    val b_3: Any?,
    val c: Any?,
    val d: Any?,
    val e: Any?,
    val f: Any?,
    val a_3: Int,
) : Runnable {
    override fun run() {
        when (a_3) {
            0 -> {
                val onExecuted = c as com.google.mlkit.common.model.d?
                val callbackHandler = d as Handler?
                val audioTrackReleaseMessage = e as j0?
                val audioTrackRef = f as androidx.camera.camera2.internal.compat.workaround.e?
                try {
                    val audioTrack = b_3 as AudioTrack
                    // The flush comes before the release, and both sit in the try so that the
                    // finally block still posts the callback and updates the counter if either
                    // call throws.
                    audioTrack.flush()
                    audioTrack.release()
                } finally {
                    // The callback is posted only when onExecuted is set and the handler's looper
                    // thread is still alive, so it is not queued on a dead thread. callbackHandler
                    // must be non-null whenever onExecuted is.
                    if (onExecuted != null && callbackHandler!!.getLooper().thread.isAlive) {
                        callbackHandler.post(
                            androidx.camera.video.internal.encoder.x(
                                11,
                                onExecuted,
                                audioTrackReleaseMessage,
                            )
                        )
                    }
                    // audioTrackRef must be non-null, and e() is called whether or not the release
                    // succeeded.
                    audioTrackRef!!.e()
                    // Shut the shared executor down once the last pending release is done.
                    synchronized(i0.m0_2) {
                        // For example, with two releases pending o0 is 2: the first release drops
                        // it to 1 and leaves n0 running, and the second drops it to 0, shuts n0
                        // down and nulls it, all under the m0_2 lock.
                        if (--i0.o0 == 0) {
                            i0.n0.shutdown()
                            i0.n0 = null
                        }
                    }
                }
            }

            1 -> {
                val value = b_3 as s3?
                val callbackName = d as String
                val methodChannel = e as MethodChannel
                val taskResultHandler = f as t
                // When value is non-null it is encoded with s3's serializer. Otherwise c is
                // encoded with k4's serializer wrapped by builtins.a.a, and value stays null.
                val json = kotlinx.serialization.json.b.d
                val jsonArgs =
                    if (value != null) {
                        json.b(s3.serializer(), value)
                    } else {
                        val value2 = c as k4?
                        json.b(kotlinx.serialization.builtins.a.a(k4.serializer()), value2)
                    }
                // On the k4 path value is null, so the logged taskId reads null.
                Log.i("Callbacks", "Invoking $callbackName for taskId ${value?.a}")
                // The channel's reply goes to an h1 built around the t taken from f.
                methodChannel.invokeMethod(
                    callbackName,
                    jsonArgs,
                    h1(taskResultHandler)
                )
            }

            // Passes the client, completion source, context, component provider and metadata
            // provider to FirestoreClient.t in that order.
            2 -> {
                val source = c as TaskCompletionSource<Any?>?
                val context = d as Context?
                FirestoreClient.t(
                    b_3 as FirestoreClient?,
                    source,
                    context,
                    e as ComponentProvider?,
                    f as GrpcMetadataProvider?,
                )
            }

            // Branches 3 to 13 only forward c through f, in the same order, to their target, with
            // b_3 as the receiver or first argument. The casts fix which argument types each
            // target accepts.
            3 -> UEWindowCallback.handleEvent(
                b_3 as RecordingListener?,
                c as RecordingEventType?,
                d as String?,
                e as InputEvent?,
                f as RecordingSink?,
            )

            4 -> (b_3 as RecordingService).recordEvent(
                c as RecordingEventType?,
                d as String?,
                e as InputEvent?,
                f as RecordingSink?,
            )

            5 -> (b_3 as RecordingService).recordMotionEvent(
                c as RecordingEventType?,
                d as MotionEvent?,
                e as MotionEvent?,
                f as String?,
            )

            // Branches 6 and 7 differ only in the third argument: a BitmapCapturable here, a
            // CaptureTarget in branch 7.
            6 -> (b_3 as ScreenshotCapturer).mergeCrawlerCapture(
                c as Bitmap?,
                d as Bitmap?,
                e as BitmapCapturable?,
                f as CaptureSpec?,
            )

            7 -> (b_3 as ScreenshotCapturer).mergeViewCapture(
                c as Bitmap?,
                d as Bitmap?,
                e as CaptureTarget?,
                f as CaptureSpec?,
            )

            8 -> FlutterFirebaseFirestorePlugin.F(
                b_3 as FlutterFirebaseFirestorePlugin?,
                c as GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp?,
                d as String?,
                e as String?,
                f as GeneratedAndroidFirebaseFirestore.Result<Any?>?,
            )

            9 -> GoogleSignInPlugin.Delegate.m(
                b_3 as GoogleSignInPlugin.Delegate?,
                c as Boolean?,
                d as Messages.Result<Any?>?,
                e as UserRecoverableAuthException?,
                f as String?,
            )

            // Branches 10 and 13 take an HttpAuthHandler with two strings, while 11 and 12 take
            // three strings. Branches 10 and 11 use the compat client and 12 and 13 the platform
            // client.
            10 -> WebViewClientCompatImpl.m(
                b_3 as WebViewClientCompatImpl?,
                c as WebView?,
                d as HttpAuthHandler?,
                e as String?,
                f as String?,
            )

            11 -> WebViewClientCompatImpl.z(
                b_3 as WebViewClientCompatImpl?,
                c as WebView?,
                d as String?,
                e as String?,
                f as String?,
            )

            12 -> WebViewClientImpl.a(
                b_3 as WebViewClientImpl?,
                c as WebView?,
                d as String?,
                e as String?,
                f as String?,
            )

            13 -> WebViewClientImpl.d(
                b_3 as WebViewClientImpl?,
                c as WebView?,
                d as HttpAuthHandler?,
                e as String?,
                f as String?,
            )

            else -> {
                // Runs for every a_3 not matched above, including negative values.
                val output = b_3 as AtomicReference<io.sentry.protocol.f0?>
                val rootView = c as View
                // Element type is whatever the callee expects; a List<Nothing> fits any of them.
                val viewHierarchyNodes = d as List<Nothing>?
                val hierarchyDone = e as CountDownLatch
                val logger = f as ILogger?
                try {
                    // The capacity is 1 because only the root view's node is ever added.
                    val windows = ArrayList<io.sentry.protocol.g0>(1)
                    val renderingSystemNode =
                        io.sentry.protocol.f0("android_view_system", windows)
                    // rootNode is added to windows first, then passed to d together with rootView
                    // and viewHierarchyNodes.
                    val rootNode = ViewHierarchyEventProcessor.e(rootView)
                    windows.add(rootNode)
                    ViewHierarchyEventProcessor.d(
                        rootView,
                        rootNode,
                        viewHierarchyNodes
                    )
                    // output is set before countDown, so a thread released by the latch finds the
                    // finished node.
                    output.set(renderingSystemNode)
                    hierarchyDone.countDown()
                } catch (t: Throwable) {
                    // If anything throws, output is not set and the latch is not counted down, so
                    // a thread waiting on hierarchyDone is not released here. logger must be
                    // non-null on this path.
                    logger!!.g(i3.ERROR, "Failed to process view hierarchy.", t)
                }
            }
        }
    }
}
