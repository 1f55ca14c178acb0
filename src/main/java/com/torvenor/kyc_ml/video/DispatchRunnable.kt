package com.torvenor.kyc_ml.video

import android.app.Activity
import android.app.PendingIntent
import android.app.job.JobParameters
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.IBinder

import androidx.fragment.app.n0

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.crashlytics.internal.metadata.UserMetadata
import com.google.firebase.firestore.auth.User
import com.google.firebase.firestore.core.ActivityScope
import com.google.firebase.firestore.core.FirestoreClient
import com.google.firebase.perf.config.DeviceCacheManager
import com.google.firebase.perf.metrics.AppStartTrace
import com.google.firebase.perf.v1.TraceMetric
import com.tordaza.external.volley.x
import com.selmedor.origin.MainActivity

import `in`.torvenor.sdk.kyc.mlkit.CameraXViewModel
import `in`.torvenor.sdk.kyc.mlkit.ScopedExecutor

import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.auth.FlutterFirebaseAuthPlugin
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.firestore.FlutterFirebaseFirestorePlugin
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore
import io.flutter.plugins.firebase.performance.FlutterFirebasePerformancePlugin
import io.flutter.plugins.webviewflutter.JavaScriptChannel

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Serializable

/**
 * Runnable that performs one of several deferred actions, selected by [dispatchId], on [target]
 * with [argument].
 */
class DispatchRunnable(
    @JvmField val dispatchId: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?
) : Runnable {
  /**
   * Each branch casts target and argument to the types it expects, so a mismatched pair fails with
   * ClassCastException only when run.
   */
  override fun run() {
    when (dispatchId) {
      0 -> {
        val fragment = target as VideoRecordFragment
        val cameraProviderFuture = argument as androidx.camera.core.impl.utils.futures.b<*>
        fragment.cameraProvider = cameraProviderFuture.get() as androidx.camera.lifecycle.h
        // The provider is stored before binding so that bindCamera works with the newly obtained
        // one.
        fragment.bindCamera()
      }
      1 -> {
        val compressor = target as com.fluttercandies.flutter_image_compress.core.c
        val context = argument as Context
        @Suppress("UNCHECKED_CAST")
        val args = compressor.e.arguments as List<Any>
        val bytes = args[0] as ByteArray
        val targetWidth = args[1] as Int
        val targetHeight = args[2] as Int
        val quality = args[3] as Int
        val rotate = args[4] as Int
        val autoCorrectionAngle = args[5] as Boolean
        val format = args[6] as Int
        val keepExif = args[7] as Boolean
        val inSampleSize = args[8] as Int
        // Stays 0 when auto-correction is off or the EXIF read throws, so only `rotate` applies
        // and no swap happens.
        var exifRotation = 0
        if (autoCorrectionAngle) {
          try {
            exifRotation = androidx.exifinterface.media.g(ByteArrayInputStream(bytes)).m()
          } catch (e: Exception) {
          }
        }
        // Width and height trade places when the image is stored rotated by a quarter turn.
        val width: Int
        val height: Int
        // For example, a target of 1920x1080 with EXIF 90 passes width 1080 and height 1920; 0 and
        // 180 keep the order.
        if (exifRotation != 90 && exifRotation != 270) {
          width = targetWidth
          height = targetHeight
        } else {
          width = targetHeight
          height = targetWidth
        }
        val handler =
            com.fluttercandies.flutter_image_compress.format.a.a.get(format)
                as com.fluttercandies.flutter_image_compress.handle.a?
        if (handler == null) {
          // An unknown format is reported as a null result rather than thrown.
          org.slf4j.helpers.i.h("No support format.")
          compressor.a(null)
        } else {
          val stream = ByteArrayOutputStream()
          // The sum is not reduced, so EXIF 90 plus rotate 270 gives 360.
          val totalRotation = exifRotation + rotate
          try {
            handler.a(context, bytes, stream, width, height, quality, totalRotation, keepExif, inSampleSize)
            // The caller gets bytes on success and null on any failure; the stream is closed on
            // both paths.
            compressor.a(stream.toByteArray())
          } catch (e: Exception) {
            if (com.fluttercandies.flutter_image_compress.a.c) {
              e.printStackTrace()
            }
            compressor.a(null)
          } finally {
            stream.close()
          }
        }
      }
      // A null result target is skipped.
      2 -> (target as MethodChannel.Result?)?.success(argument as Serializable?)
      // Passing false tells the JobScheduler this job needs no reschedule.
      3 -> (target as JobInfoSchedulerService).jobFinished(argument as JobParameters, false)
      4 -> UserMetadata.b(target as UserMetadata, argument as List<*>)
      5 -> ActivityScope.a(target as n0, argument as Runnable)
      6 -> ActivityScope.b(target as Activity, argument as Runnable)
      7 -> FirestoreClient.s(target as FirestoreClient, argument as TaskCompletionSource<*>)
      8 -> FirestoreClient.u(target as FirestoreClient, argument as User)
      // Here the argument comes first in the call and the target second.
      9 -> FirestoreClient.q(argument as List<*>, target as FirestoreClient)
      10 -> DeviceCacheManager.a(target as DeviceCacheManager, argument as Context)
      11 -> AppStartTrace.a(target as AppStartTrace, argument as TraceMetric.Builder)
      12 -> (target as com.mr.flutter.plugin.filepicker.i).a.success(argument)
      13 -> {
        val worker = target as com.tekartik.sqflite.f
        val task = argument as com.tekartik.sqflite.e
        // The task's own runnable runs before it is recorded as the worker's f and before worker.e
        // runs.
        task.b.run()
        worker.f = task
        worker.e.run()
      }
      14 -> {
        val pool = target as com.tekartik.sqflite.h
        val worker = argument as com.tekartik.sqflite.f
        // The pool's sets f, e and g change only under this lock.
        synchronized(pool) {
          // The copy is taken before this worker is added, and iterating it keeps the loop valid
          // even if pool.e(...) alters the live set.
          val snapshot = HashSet(pool.e)
          pool.f.remove(worker)
          pool.e.add(worker)
          val task = worker.f
          val taskAction = task?.a
          // The g entry for the worker's task is dropped unless the task's d reports j() as true.
          if (task == null || taskAction == null || !(taskAction.a_3 as com.tekartik.sqflite.d).j()) {
            if (worker.f?.a() != null) {
              pool.g.remove(worker.f?.a())
            }
          }
          pool.e(worker)
          for (other in snapshot) {
            pool.e(other as com.tekartik.sqflite.f)
          }
        }
      }
      15 -> (target as com.tordaza.models.recording.e).a(argument as Activity)
      16 -> (target as com.tordaza.services.privacy.b).a(argument as com.tordaza.services.privacy.a)
      17 -> (target as com.tordaza.services.recording.i).a(argument as Activity)
      18 -> (target as com.tordaza.services.recording.i).a(argument as x)
      19 -> (target as com.tordaza.services.recording.k).a(argument as IBinder)
      20 -> {
        val activity = target as MainActivity
        val widgetClass = argument as Class<*>
        // Pinned widget requests exist from API 26. Older versions fall back to launching the car
        // dock main screen.
        if (Build.VERSION.SDK_INT >= 26) {
          val appWidgetManager = activity.getSystemService(AppWidgetManager::class.java)
          val provider = ComponentName(activity, widgetClass)
          val extras = Bundle()
          extras.putString("widgetName", "newWidget")
          if (appWidgetManager.isRequestPinAppWidgetSupported) {
            com.pichillilorenzo.flutter_inappwebview_android.webview.in_app_webview.a.p(
                appWidgetManager,
                provider,
                extras,
                PendingIntent.getBroadcast(activity, 12, Intent(activity, widgetClass), PendingIntent.FLAG_IMMUTABLE))
            AppWidgetManager.getInstance(activity).getAppWidgetIds(ComponentName(activity, widgetClass))
          }
        } else {
          val intent = Intent()
          intent.action = "android.intent.action.MAIN"
          intent.addCategory("android.intent.category.CAR_DOCK")
          activity.startActivity(intent)
        }
      }
      21 -> (target as dev.fluttercommunity.plus.connectivity.b).b.success(argument as ArrayList<*>)
      22 -> CameraXViewModel.onCameraProviderReady(
          target as CameraXViewModel, argument as androidx.camera.core.impl.utils.futures.b<*>)
      23 -> ScopedExecutor.runScoped(target as ScopedExecutor, argument as Runnable)
      24 -> FlutterFirebaseAuthPlugin.M(target as FlutterFirebaseAuthPlugin, argument as TaskCompletionSource<*>)
      // The target here is a String.
      25 -> FlutterFirebaseCorePlugin.m(argument as TaskCompletionSource<*>, target as String)
      26 -> FlutterFirebaseFirestorePlugin.G(target as FlutterFirebaseFirestorePlugin, argument as TaskCompletionSource<*>)
      // The target here is a Boolean.
      27 -> FlutterFirebaseFirestorePlugin.P(target as Boolean, argument as GeneratedAndroidFirebaseFirestore.Result<*>)
      28 -> FlutterFirebasePerformancePlugin.f(target as FlutterFirebasePerformancePlugin, argument as TaskCompletionSource<*>)
      else -> JavaScriptChannel.a(target as JavaScriptChannel, argument as String)
    }
  }
}
