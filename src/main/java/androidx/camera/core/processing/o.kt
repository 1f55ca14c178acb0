/*
 * Routes one callback value to the target captured in b, with the branch chosen by mode a.
 * Branches cover several jobs: applying rotation to stream edges, storing or finalising a recorded
 * Uri, closing or releasing encoder surfaces, and completing a future. Others forward window
 * layout info, or move a recording fragment between its recording, error, preview and submit
 * states. Each branch casts b and the value to its own expected types, so a mismatched mode fails
 * with a ClassCastException.
 */
package androidx.camera.core.processing

import android.content.ContentValues
import android.net.Uri
import android.view.View

import androidx.camera.camera2.internal.j1
import androidx.camera.core.impl.utils.x
import androidx.camera.core.n2
import androidx.camera.video.b1
import androidx.camera.video.e1
import androidx.camera.video.h1
import androidx.camera.video.n0
import androidx.camera.video.q
import androidx.core.util.Consumer

import com.torvenor.kyc_ml.R
import com.torvenor.kyc_ml.video.VideoPreviewFragment
import com.torvenor.kyc_ml.video.VideoRecordFragment

import io.flutter.embedding.android.FlutterView

import kotlinx.coroutines.channels.t
import kotlinx.coroutines.channels.u

/** Consumer whose behaviour is selected by [a]; [b] holds the captured target. */
class o(@JvmField val b: Any?, @JvmField val a: Int) : Consumer<Any?> {
  override fun accept(value: Any?) {
    when (a) {
      0 -> {
        val info = value as androidx.camera.core.l
        for (entry in (b as Map<*, *>).entries) {
          val outConfig = entry.key as androidx.camera.core.processing.util.b
          // The rotation is the info's degrees minus the output's offset, negated when g is set;
          // for example 90 minus 0 gives 90, or -90 when g is true.
          var rotation = info.b - outConfig.f
          if (outConfig.g) {
            rotation = -rotation
          }
          val rotationDegrees = x.i(rotation)
          val edge = entry.value as m
          androidx.datastore.preferences.b.O(j(edge, rotationDegrees, -1))
        }
      }
      1 -> {
        (b as n0).L = value as Uri?
      }
      2 -> {
        val uri = value as Uri
        // Uri.EMPTY is skipped; for any other Uri the is_pending column is set to 0 through the
        // update call.
        if (uri != Uri.EMPTY) {
          val values = ContentValues()
          values.put("is_pending", 0)
          (b as q).b.f.update(uri, values, null, null)
        }
      }
      3 -> {
        val request = value as n2
        val session = b as b1
        val surfaceResult = request as androidx.camera.core.k
        org.chromium.support_lib_boundary.util.b.g(
            "VideoEncoderSession", "Surface can be closed: " + surfaceResult.b.hashCode())
        val activeSurface = session.e
        val surface = surfaceResult.b
        // Identity comparison: only the session's current surface clears e, calls m.b with d and
        // then a(); any other surface is released on its own.
        if (surface === activeSurface) {
          session.e = null
          session.m.b(session.d)
          session.a()
        } else {
          surface.release()
        }
      }
      4 -> {
        value as n2
        org.chromium.support_lib_boundary.util.b.g("SurfaceViewImpl", "Safe to release surface.")
        (b as j1?)?.f()
      }
      5 -> {
        (b as androidx.concurrent.futures.k<Any?>).b(value as n2)
      }
      6 -> {
        val layoutInfo = value as androidx.window.layout.j?
        (b as u<*> as t<Any?>).e(layoutInfo)
      }
      7 -> {
        val event = value as androidx.camera.video.j1?
        val fragment = b as VideoRecordFragment
        if (event is h1) {
          fragment.isRecording = true
          fragment.videoFragmentBinding.stopButton.visibility = View.VISIBLE
          fragment.videoFragmentBinding.stopButton.isEnabled = true
          fragment.videoFragmentBinding.recordButton.visibility = View.GONE
        } else if (event is e1) {
          fragment.isRecording = false
          // A nonzero c counts as a failure: the recording is closed and cleared, and code 1002 is
          // reported. The message becomes the text "null" when there is no cause.
          if (event.c != 0) {
            fragment.recording?.close()
            fragment.recording = null
            val cause = event.d
            fragment.handleError(1002, cause?.message.toString(), 1002, "")
            cause?.printStackTrace()
          } else {
            val outputUri: Uri = event.b.a
            fragment.cameraProvider?.c(fragment.preview, fragment.videoCapture)
            fragment.cameraProvider?.c(fragment.preview, fragment.imageAnalysis)
            // After a successful stop, the Uri is stored and VideoPreviewFragment replaces the nav
            // host content unless skipPreview is set; if it is set, the video is submitted
            // directly.
            if (!fragment.skipPreview) {
              fragment.mlCameraWorkFlowViewModel.videoUri = outputUri
              val transaction =
                  androidx.fragment.app.a(fragment.mActivity.supportFragmentManager)
              transaction.h(VideoPreviewFragment(), R.id.ml_nav_host_fragment)
              transaction.d(false)
            } else {
              fragment.submitVideo()
            }
          }
        }
      }
      else -> {
        (b as FlutterView).setWindowInfoListenerDisplayFeatures(value as androidx.window.layout.j?)
      }
    }
  }
}
