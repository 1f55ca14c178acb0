package com.torvenor.kyc_ml.video

import android.net.Uri
import android.view.View

import androidx.camera.video.VideoRecordEvent
import androidx.core.util.Consumer

import com.torvenor.kyc_ml.R

/**
 * The recording's events for [fragment] (androidx/camera/core/processing/o.kt kind 7 in the first
 * commit): Start shows the stop button; Finalize unbinds the camera and shows the preview of the
 * video, or submits it when the preview is skipped; a Finalize with an error ends the screen with 1002.
 */
class VideoRecordEventListener(private val fragment: VideoRecordFragment) : Consumer<VideoRecordEvent> {
  /** Set when the recording was dropped for more than one face: its events are ignored. */
  var discarded = false

  override fun accept(value: VideoRecordEvent) {
    if (discarded) return
    val event = value
    if (event is VideoRecordEvent.Start) {
      fragment.isRecording = true
      fragment.videoFragmentBinding.fabstopVideo.visibility = View.VISIBLE
      fragment.videoFragmentBinding.fabstopVideo.isEnabled = true
      fragment.videoFragmentBinding.fabRecordVideo.visibility = View.GONE
    } else if (event is VideoRecordEvent.Finalize) {
      fragment.isRecording = false
      // An error counts as a failure: the recording is closed and dropped before the error is
      // reported.
      if (event.error != VideoRecordEvent.Finalize.ERROR_NONE) {
        fragment.activeRecording?.close()
        fragment.activeRecording = null
        val cause = event.cause
        fragment.sendResult(1002, cause?.message.orEmpty(), 1002, "")
        cause?.printStackTrace()
      } else {
        val outputUri: Uri = event.outputResults.outputUri
        fragment.cameraProvider?.unbind(fragment.preview, fragment.videoCapture)
        fragment.cameraProvider?.unbind(fragment.preview, fragment.imageAnalysis)
        fragment.mlCameraWorkFlowViewModel.outputUri = outputUri
        // With skipPreview set, the video is submitted directly and no preview fragment is
        // pushed.
        if (!fragment.skipPreview) {
          fragment.mActivity.supportFragmentManager.beginTransaction()
              .replace(R.id.ml_nav_host_fragment, TorvenorPreviewVideoFragment()).commit()
        } else {
          fragment.submitVideo()
        }
      }
    }
  }
}
