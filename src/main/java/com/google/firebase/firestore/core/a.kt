/*
 * Bundles three untyped arguments with an integer selector into a Runnable, so that a deferred
 * call can be handed to an executor, handler or thread as one object. When run, it picks a branch
 * by a_3, casts b, c_2 and d to the types that branch expects, and calls the matching method. Most
 * branches only forward the arguments. Three branches do their own work: one formats a throwable's
 * stack trace and passes it on, one opens PDF bytes into a renderer, and one requests a pixel copy
 * of a window. The casts are not checked against a_3, so a caller must pair each selector with
 * arguments of matching types, or run throws ClassCastException.
 */
package com.google.firebase.firestore.core

import android.app.Activity
import android.content.Context
import android.graphics.pdf.PdfRenderer
import android.os.Build
import android.os.ParcelFileDescriptor
import android.view.PixelCopy
import android.view.View
import android.view.Window
import android.webkit.ClientCertRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.LoadBundleTask
import com.google.firebase.firestore.bundle.BundleReader
import com.google.firebase.firestore.model.Document
import com.google.firebase.firestore.model.DocumentKey
import com.google.firebase.firestore.model.mutation.MutationBatch
import com.google.firebase.firestore.util.AsyncQueue
import com.google.firebase.perf.session.PerfSession
import com.google.firebase.perf.session.SessionManager
import com.google.firebase.perf.transport.TransportManager
import com.google.firebase.perf.v1.ApplicationProcessState
import com.google.firebase.perf.v1.GaugeMetric
import com.google.firebase.perf.v1.NetworkRequestMetric
import com.google.firebase.perf.v1.TraceMetric
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler
import com.razorpay.i1
import com.razorpay.l
import com.tordaza.models.recording.enums.g
import com.tordaza.user_experior.TordaZaSDKCallHandler

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.analytics.FlutterFirebaseAnalyticsPlugin
import io.flutter.plugins.firebase.auth.FlutterFirebaseAuthUser
import io.flutter.plugins.firebase.auth.GeneratedAndroidFirebaseAuth
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.crashlytics.FlutterFirebaseCrashlyticsPlugin
import io.flutter.plugins.firebase.firebaseremoteconfig.FirebaseRemoteConfigPlugin
import io.flutter.plugins.firebase.firestore.FlutterFirebaseFirestorePlugin
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingPlugin
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi
import io.sentry.android.core.internal.util.h
import io.sentry.android.replay.y
import io.sentry.i3

import java.io.File
import java.io.FileOutputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.Semaphore

/**
 * The meaning of b, c_2 and d changes with a_3; for example, branch 14 takes the call from b and
 * the handler from d, while most branches take their receiver from b.
 */
class a(
  @JvmField val b: Any?,
  @JvmField val c_2: Any?,
  @JvmField val d: Any?,
  @JvmField val a_3: Int,
) : Runnable {
  /**
   * Nothing is returned. Exceptions from forwarded methods reach the caller's thread; only branch
   * 12 and the final branch catch their own.
   */
  public override fun run() {
    // Only 0 through 28 have their own branch. Any other selector, such as -1 or 29, falls to the
    // final branch and casts b to y.
    when (a_3) {
      // c_2 is passed without a cast, and d may be null.
      0 ->
        AsyncEventListener.a(
          b as AsyncEventListener,
          c_2,
          d as FirebaseFirestoreException?,
        )

      1 ->
        FirestoreClient.c(
          b as FirestoreClient,
          c_2 as BundleReader,
          d as LoadBundleTask?,
        )

      2 ->
        FirestoreClient.e(
          b as FirestoreClient,
          c_2 as List<MutationBatch>,
          d as TaskCompletionSource<Map<DocumentKey, Document>>,
        )

      3 ->
        FirestoreClient.i(
          b as FirestoreClient,
          c_2 as String,
          d as TaskCompletionSource<Void>,
        )

      // The Throwable array and the Semaphore are passed on unchanged, so whatever the callee
      // writes to them stays visible to whoever holds the same objects.
      4 ->
        AsyncQueue.b(
          b as Runnable,
          c_2 as Array<Throwable?>,
          d as Semaphore,
        )

      5 ->
        AsyncQueue.c(
          b as Callable<Void>,
          c_2 as Executor,
          d as TaskCompletionSource<Void>,
        )

      6 ->
        SessionManager.a(
          b as SessionManager,
          c_2 as Context?,
          d as PerfSession,
        )

      7 ->
        TransportManager.f(
          b as TransportManager,
          c_2 as GaugeMetric,
          d as ApplicationProcessState,
        )

      8 ->
        TransportManager.c(
          b as TransportManager,
          c_2 as TraceMetric,
          d as ApplicationProcessState,
        )

      9 ->
        TransportManager.d(
          b as TransportManager,
          c_2 as NetworkRequestMetric,
          d as ApplicationProcessState,
        )

      10 ->
        ConfigGetParameterHandler.a(
          b as com.google.android.gms.common.util.a,
          c_2 as String,
          d as ConfigContainer,
        )

      // Renders the throwable's full stack trace to a string, logs it under ERROR_LOGGED with key
      // "S0", and then passes it to the handler kept in crashHandler.a.
      11 -> {
        val crashHandler = b as i1
        val stackTraceWriter = StringWriter()
        val printWriter = PrintWriter(stackTraceWriter, true)
        val throwable = c_2 as Throwable
        throwable.printStackTrace(printWriter)
        // The string holds the whole trace, including nested causes, so one log entry carries it.
        val stackTrace = stackTraceWriter.buffer.toString()
        l.E(com.razorpay.a.ERROR_LOGGED, l.t(l.r("S0", stackTrace)))
        // With no handler held, the trace is still logged and the throwable goes no further. d may
        // be a null Thread.
        val handler = crashHandler.a
        if (handler != null) {
          handler.uncaughtException(d as Thread?, throwable)
        }
      }

      12 -> {
        // Every path reports to result once: success with the page count, or error with a code.
        val result: MethodChannel.Result = d as MethodChannel.Result
        val plugin = b as com.syncfusion.flutter.pdfviewer.c
        val call = c_2 as MethodCall
        // Any argument may be missing. Null bytes make data!! throw NullPointerException, which
        // the general catch reports as PDF_RENDERER_ERROR.
        val data = call.argument<ByteArray>("documentBytes")
        val documentId = call.argument<String>("documentID")
        val pass = call.argument<String>("password")
        try {
          // Create temp PDF.
          val fileTemp =
            File.createTempFile(
              ".syncfusion",
              ".pdf",
              plugin.b.cacheDir,
            )
          // Write the document bytes, then open a file descriptor.
          FileOutputStream(fileTemp).use { fos ->
            fos.write(data!!)
          }
          // The descriptor is opened before the temp file is deleted further down. An open
          // descriptor stays readable after its file is unlinked, so the renderer keeps working.
          val fd =
            ParcelFileDescriptor.open(
              fileTemp,
              ParcelFileDescriptor.MODE_READ_ONLY,
            )
          // Give the file descriptor to the renderer.
          val renderer =
            if (Build.VERSION.SDK_INT >=
              Build.VERSION_CODES.VANILLA_ICE_CREAM &&
              pass != null
            ) {
              com.syncfusion.flutter.pdfviewer.c.a(fd, pass)
            } else {
              PdfRenderer(fd)
            }
          // The renderer and its descriptor are stored together under documentId, so later calls
          // can find both by that id.
          val rendererHelper =
            com.syncfusion.flutter.pdfviewer.a()
          rendererHelper.a = renderer
          rendererHelper.b = fd
          plugin.c[documentId] = rendererHelper
          // Get pages count.
          val pageCount = renderer.pageCount
          // Remove the temp file.
          fileTemp.delete()
          // The count goes back as a string, e.g. a 12-page document yields "12".
          result.success(pageCount.toString())
        } catch (e: SecurityException) {
          // Security-related exceptions in PdfRenderer.
          result.error(
            "PASSWORD_ERROR",
            "Incorrect password or document is encrypted",
            null,
          )
        } catch (e: Exception) {
          // Any other failure, such as an I/O error or a corrupt file, passes the exception
          // message on, which may be null.
          result.error("PDF_RENDERER_ERROR", e.message, null)
        }
      }

      // The only branch here that calls an instance method on b rather than a static method.
      13 ->
        (b as com.tordaza.models.recording.e).b(
          c_2 as Activity,
          d as g,
        )

      14 ->
        TordaZaSDKCallHandler.a(
          b as MethodCall,
          c_2 as MethodChannel.Result,
          d as TordaZaSDKCallHandler,
        )

      15 ->
        FlutterFirebaseAnalyticsPlugin.d(
          b as FlutterFirebaseAnalyticsPlugin,
          c_2 as String,
          d as TaskCompletionSource<Void?>,
        )

      // d is unboxed as a Boolean flag, and c_2 is the result callback.
      16 ->
        FlutterFirebaseAuthUser.F(
          b as GeneratedAndroidFirebaseAuth.AuthPigeonFirebaseApp,
          c_2 as GeneratedAndroidFirebaseAuth.Result<Map<String?, String?>>,
          d as Boolean,
        )

      17 ->
        FlutterFirebaseCorePlugin.n(
          b as FlutterFirebaseCorePlugin,
          c_2 as FirebaseApp,
          d as TaskCompletionSource<FirebaseOptions>,
        )

      18 ->
        FlutterFirebaseCrashlyticsPlugin.e(
          b as FlutterFirebaseCrashlyticsPlugin,
          c_2 as TaskCompletionSource<Void?>,
          d as FirebaseApp,
        )

      // b is a mutable map rather than a plugin instance.
      19 ->
        FirebaseRemoteConfigPlugin.d(
          b as MutableMap<String, Any>,
          c_2 as FirebaseRemoteConfig,
          d as TaskCompletionSource<Void?>,
        )

      20 ->
        FirebaseRemoteConfigPlugin.c(
          b as FirebaseRemoteConfigPlugin,
          c_2 as FirebaseApp,
          d as TaskCompletionSource<ConfigUpdate?>,
        )

      21 ->
        FlutterFirebaseFirestorePlugin.H(
          b as GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp,
          c_2 as MutableList<String>,
          d as GeneratedAndroidFirebaseFirestore.Result<Void?>,
        )

      22 ->
        FlutterFirebaseFirestorePlugin.y(
          b as GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp,
          c_2 as GeneratedAndroidFirebaseFirestore.PersistenceCacheIndexManagerRequest,
          d as GeneratedAndroidFirebaseFirestore.Result<Void?>,
        )

      23 ->
        FlutterFirebaseFirestorePlugin.L(
          b as GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp,
          c_2 as String,
          d as GeneratedAndroidFirebaseFirestore.Result<Void?>,
        )

      24 ->
        FlutterFirebaseMessagingPlugin.p(
          b as FlutterFirebaseMessagingPlugin,
          c_2 as MutableMap<String, Any>,
          d as TaskCompletionSource<Void?>,
        )

      // Branches 25 and 28 take the same argument types but dispatch to different client classes.
      25 ->
        WebViewClientProxyApi.WebViewClientCompatImpl.p(
          b as WebViewClientProxyApi.WebViewClientCompatImpl,
          c_2 as WebView,
          d as ClientCertRequest?,
        )

      26 ->
        WebViewClientProxyApi.WebViewClientCompatImpl.A(
          b as WebViewClientProxyApi.WebViewClientCompatImpl,
          c_2 as WebView,
          d as WebResourceRequest,
        )

      27 ->
        WebViewClientProxyApi.WebViewClientImpl.s(
          b as WebViewClientProxyApi.WebViewClientImpl,
          c_2 as WebView?,
          d as WebResourceRequest?,
        )

      28 ->
        WebViewClientProxyApi.WebViewClientImpl.j(
          b as WebViewClientProxyApi.WebViewClientImpl,
          c_2 as WebView,
          d as ClientCertRequest?,
        )

      else -> {
        // Only reached for selectors outside 0 through 28.
        val window = c_2 as Window
        val nodes = d as View
        val replayIntegration = b as y
        try {
          // Flag l is cleared before the copy starts. The catch below resets flag n only when the
          // request itself throws.
          replayIntegration.l.set(false)
          // The copy into replayIntegration.i finishes asynchronously. The listener built by h
          // gets the result on handler c.a, so this branch returns before the bitmap is filled.
          PixelCopy.request(
            window,
            replayIntegration.i,
            h(
              1,
              replayIntegration,
              nodes,
            ),
            replayIntegration.c.a,
          )
        } catch (e: Throwable) {
          // Any throwable from the request, such as a window without a surface, is logged as a
          // warning and not rethrown.
          replayIntegration.b_3
            .getLogger()
            .g(i3.WARNING, "Failed to capture replay recording", e)
          replayIntegration.n.set(false)
        }
      }
    }
  }
}
