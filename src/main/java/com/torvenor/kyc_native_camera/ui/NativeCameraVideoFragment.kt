/*
 * Shows a preview of the recorded video whose URI sits in the activity-scoped
 * NativeCameraViewModel, with an optional OTP banner. onCreateView reads imageUri, otp and type
 * from that model, binds the layout's views into public fields and hands playback events to
 * MediaPreparedListener and PlaybackCompletionListener. The three buttons share
 * PreviewButtonListener, which reads this fragment's videoView, imagePlay, handler and view model
 * to play, retake or submit.
 */
package com.torvenor.kyc_native_camera.ui

import ai.syrovio.app.security.main.scan.TaskRunnable
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.torvenor.kyc_ml.video.MediaPreparedListener
import com.torvenor.kyc_ml.video.PlaybackCompletionListener
import com.torvenor.kyc_native_camera.R
import com.torvenor.kyc_native_camera.viewmodel.NativeCameraViewModel

class NativeCameraVideoFragment : Fragment() {
    lateinit var nativeCameraWorkflowViewModel: NativeCameraViewModel
    lateinit var filePath: Uri
    var otp: String? = null
    var type: String? = null
    lateinit var imagePreview: ImageView
    lateinit var imagePlay: ImageView
    lateinit var retakeVideo: TextView
    lateinit var submitVideo: TextView
    lateinit var videoView: VideoView
    lateinit var totalTimeText: TextView
    lateinit var currentTimeText: TextView
    lateinit var txtPrevOtpTorvenor: TextView
    lateinit var torvenorLnrPrevOtp: LinearLayout
    lateinit var playerSeekBar: SeekBar
    var duration = 0.0
    var currentPosition = 0.0
    lateinit var handler: Handler
    lateinit var progressRunnable: TaskRunnable
    lateinit var videoCaptureLauncher: ActivityResultLauncher<Intent>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        (activity as AppCompatActivity?)!!
        // Scoped to the activity, so this is the same instance that other fragments in this
        // activity get from ViewModelProvider, and the values they store are visible here.
        nativeCameraWorkflowViewModel =
            ViewModelProvider(requireActivity())[NativeCameraViewModel::class]
        val root: View = inflater.inflate(R.layout.torvenor_preview_video, container, false)
        // filePath is set only when imageUri is non-null, and setVideoURI below reads it, so
        // imageUri must be set before this view is created or the lateinit read throws.
        nativeCameraWorkflowViewModel.imageUri?.let { filePath = it }
        otp = nativeCameraWorkflowViewModel.cameraState?.otp
        type = nativeCameraWorkflowViewModel.cameraState?.type

        // requireViewById throws if an id is missing, so each of these views must exist in
        // torvenor_preview_video.
        imagePreview = root.requireViewById(R.id.imagePreview)
        imagePlay = root.requireViewById(R.id.imagePlay)
        retakeVideo = root.requireViewById(R.id.retake_video)
        submitVideo = root.requireViewById(R.id.submit_video)
        videoView = root.requireViewById(R.id.video_view)
        playerSeekBar = root.requireViewById(R.id.player_seekbar)
        currentTimeText = root.requireViewById(R.id.txt_current_time)
        totalTimeText = root.requireViewById(R.id.txt_total_time)
        val layoutProgress = root.findViewById<LinearLayout>(R.id.layout_progress)
        txtPrevOtpTorvenor = root.requireViewById(R.id.txt_prev_otp_torvenor)
        torvenorLnrPrevOtp = root.requireViewById(R.id.torvenor_lnr_prev_otp)
        // The banner starts hidden and is shown only by the check below.
        torvenorLnrPrevOtp.visibility = View.GONE
        imagePreview.visibility = View.VISIBLE
        // Copied to a local val so the null check smart-casts; for example, otp "4821" with type
        // "otp" shows "OTP 4821", while an empty otp or type "otp_none" keeps the banner hidden.
        val otpTorvenor = otp
        if (otpTorvenor != null && otpTorvenor.isNotEmpty() && type != "otp_none") {
            torvenorLnrPrevOtp.visibility = View.VISIBLE
            txtPrevOtpTorvenor.text = "OTP $otpTorvenor"
        }

        videoView.setVideoURI(filePath)
        videoView.setOnCompletionListener(PlaybackCompletionListener(this, kind = 1))
        videoView.setOnPreparedListener(MediaPreparedListener(this, kind = 1))
        // Index 0 retakes, 1 toggles play/pause and 2 submits, as dispatched in
        // PreviewButtonListener.
        retakeVideo.setOnClickListener(PreviewButtonListener(this, index = 0))
        imagePlay.setOnClickListener(PreviewButtonListener(this, index = 1))
        submitVideo.setOnClickListener(PreviewButtonListener(this, index = 2))
        return root
    }
}
