package com.torvenor.kyc_native_camera.ui

import ai.syrovio.app.security.main.scan.j1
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
    lateinit var txtTotalTime: TextView
    lateinit var txtCurrentTime: TextView
    lateinit var txtPrevOtpTorvenor: TextView
    lateinit var torvenorLnrPrevOtp: LinearLayout
    lateinit var playerSeekbar: SeekBar
    var duration = 0.0
    var position = 0.0
    lateinit var handler: Handler
    lateinit var videoCaptureLauncher: j1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        (activity as AppCompatActivity?)!!
        nativeCameraWorkflowViewModel =
            ViewModelProvider(requireActivity())[NativeCameraViewModel::class]
        val root: View = inflater.inflate(R.layout.torvenor_preview_video, container, false)
        nativeCameraWorkflowViewModel.imageUri?.let { filePath = it }
        otp = nativeCameraWorkflowViewModel.cameraState?.otp
        type = nativeCameraWorkflowViewModel.cameraState?.type

        imagePreview = root.findViewById(R.id.imagePreview)
        imagePlay = root.findViewById(R.id.imagePlay)
        retakeVideo = root.findViewById(R.id.retake_video)
        submitVideo = root.findViewById(R.id.submit_video)
        videoView = root.findViewById(R.id.video_view)
        playerSeekbar = root.findViewById(R.id.player_seekbar)
        txtCurrentTime = root.findViewById(R.id.txt_current_time)
        txtTotalTime = root.findViewById(R.id.txt_total_time)
        val layoutProgress = root.findViewById<LinearLayout>(R.id.layout_progress)
        txtPrevOtpTorvenor = root.findViewById(R.id.txt_prev_otp_torvenor)
        torvenorLnrPrevOtp = root.findViewById(R.id.torvenor_lnr_prev_otp)
        torvenorLnrPrevOtp.visibility = View.GONE
        imagePreview.visibility = View.VISIBLE
        val otpTorvenor = otp
        if (otpTorvenor != null && otpTorvenor.isNotEmpty() && type != "otp_none") {
            torvenorLnrPrevOtp.visibility = View.VISIBLE
            txtPrevOtpTorvenor.text = "OTP $otpTorvenor"
        }

        videoView.setVideoURI(filePath)
        videoView.setOnCompletionListener(PlaybackCompletionListener(this, index = 1))
        videoView.setOnPreparedListener(MediaPreparedListener(this, index = 1))
        retakeVideo.setOnClickListener(PreviewButtonListener(this, index = 0))
        imagePlay.setOnClickListener(PreviewButtonListener(this, index = 1))
        submitVideo.setOnClickListener(PreviewButtonListener(this, index = 2))
        return root
    }
}
