/*
 * Runs one deferred action chosen by dispatchId, casting target and argument to the types that
 * branch expects. The ids handled are 0, 2, 20, 22 and 23, and any other id does nothing. A wrong
 * type for target or argument fails with a ClassCastException when the branch runs.
 */
package com.torvenor.kyc_ml.video

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.Bundle

import com.selmedor.origin.MainActivity

import `in`.torvenor.sdk.kyc.mlkit.CameraXViewModel
import `in`.torvenor.sdk.kyc.mlkit.ScopedExecutor

import com.google.common.util.concurrent.ListenableFuture

import io.flutter.plugin.common.MethodChannel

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
  override fun run() {
    when (dispatchId) {
      0 -> {
        // The get() call blocks until the provider future completes. The provider is stored on the
        // fragment before bindCameraUseCases is called, so it is already set when binding starts.
        val fragment = target as VideoRecordFragment
        val cameraProviderFuture = argument as java.util.concurrent.Future<*>
        fragment.cameraProvider = cameraProviderFuture.get() as androidx.camera.lifecycle.ProcessCameraProvider
        fragment.bindCameraUseCases()
      }
      // The safe call skips a null result. The argument is passed through as it is, null included.
      2 -> (target as MethodChannel.Result?)?.success(argument as Serializable?)
      20 -> {
        val activity = target as MainActivity
        val widgetClass = argument as Class<*>
        // requestPinAppWidget exists only from API 26, so older releases take the else branch
        // instead.
        if (Build.VERSION.SDK_INT >= 26) {
          val appWidgetManager = activity.getSystemService(AppWidgetManager::class.java)!!
          val provider = ComponentName(activity, widgetClass)
          val extras = Bundle()
          extras.putString("widgetName", "newWidget")
          // On API 26 and above, nothing happens when the launcher cannot pin widgets.
          if (appWidgetManager.isRequestPinAppWidgetSupported) {
            // The callback is an immutable broadcast to widgetClass with request code 12.
            appWidgetManager.requestPinAppWidget(
                provider,
                extras,
                PendingIntent.getBroadcast(activity, 12, Intent(activity, widgetClass), PendingIntent.FLAG_IMMUTABLE))
            AppWidgetManager.getInstance(activity).getAppWidgetIds(ComponentName(activity, widgetClass))
          }
        } else {
          // Below API 26, this starts a MAIN intent with the CAR_DOCK category instead of pinning
          // a widget.
          val intent = Intent()
          intent.action = "android.intent.action.MAIN"
          intent.addCategory("android.intent.category.CAR_DOCK")
          activity.startActivity(intent)
        }
      }
      // Delegates to a static helper on CameraXViewModel, passing the provider future.
      22 -> CameraXViewModel.onProviderFutureDone(
          target as CameraXViewModel, argument as com.google.common.util.concurrent.ListenableFuture<*>)
      // Delegates to a static helper on ScopedExecutor that is given the runnable to run.
      23 -> ScopedExecutor.runScoped(target as ScopedExecutor, argument as Runnable)
    }
  }
}
