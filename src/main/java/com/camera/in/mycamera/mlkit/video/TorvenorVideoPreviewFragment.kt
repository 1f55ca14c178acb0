/*
 * Plays back the video whose Uri arrives in the navigation arguments, with retake, play and submit
 * buttons. onCreateView reads the Uri, otp and otpType, finds the views, shows the OTP line only
 * when it applies, and hands the Uri to the VideoView with completion and prepared listeners. The
 * three buttons share one listener class, told apart by mode.
 */
package com.camera.`in`.mycamera.mlkit.video

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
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
import androidx.navigation.fragment.navArgs
import `in`.torvenor.sdk.kyc.R

class TorvenorVideoPreviewFragment : Fragment() {

    lateinit var video_view: VideoView
    lateinit var imagePlay: ImageView
    lateinit var previewImageView: ImageView
    lateinit var retakeButton: TextView
    lateinit var submitButton: TextView
    lateinit var videoUri: Uri
    /**
     * Bound to the main looper so posted work may touch views; onDestroyView clears every message
     * on it, not only the progress ones.
     */
    var handler: Handler = Handler(Looper.getMainLooper())
    lateinit var runnable: VideoProgressUpdater
    lateinit var player_seekbar : SeekBar
    lateinit var txt_current_time : TextView
    lateinit var txt_total_time : TextView
    var durationSeconds:Double = 0.0
    var progressPercent:Double = 0.0
    var otp: String? = null
    lateinit var otpText : TextView
    lateinit var otpLayout : LinearLayout
    var detectionType:String? =  null

    /**
     * navArgs is lazy: arguments are parsed on the first value access in onCreateView, and a
     * fragment without an arguments bundle throws there.
     */
    val argsProvider = navArgs<TorvenorVideoPreviewFragmentArgs>()

    @SuppressLint("MissingInflatedId")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val activity = activity as AppCompatActivity
        val rootView = inflater.inflate(R.layout.torvenor_preview_video, container, false)
        // filePath arrives as a Uri and is kept for setVideoURI below.
        this.videoUri = argsProvider.value.filePath
        this.otp = argsProvider.value.otp
        this.detectionType = argsProvider.value.otpType
        this.previewImageView = rootView.requireViewById(R.id.imagePreview)
        this.imagePlay = rootView.requireViewById(R.id.imagePlay)
        this.retakeButton = rootView.requireViewById(R.id.retake_video)
        this.submitButton = rootView.requireViewById(R.id.submit_video)
        this.video_view = rootView.requireViewById(R.id.video_view)
        this.player_seekbar = rootView.requireViewById(R.id.player_seekbar)
        this.txt_current_time = rootView.requireViewById(R.id.txt_current_time)
        this.txt_total_time = rootView.requireViewById(R.id.txt_total_time)
        val progressLayout: LinearLayout = rootView.requireViewById(R.id.layout_progress)
        this.otpText = rootView.requireViewById(R.id.txt_prev_otp_torvenor)
        this.otpLayout = rootView.requireViewById(R.id.torvenor_lnr_prev_otp)
        // The OTP line starts hidden and is shown below only when it applies; the preview image
        // starts visible.
        this.otpLayout.visibility = View.GONE
        this.previewImageView.visibility = View.VISIBLE

        // All three conditions must hold: e.g. otp 1234 with otpType otp_text shows OTP 1234,
        // while an empty otp or otpType otp_none shows nothing.
        if(this.otp != null && this.otp!!.length > 0 && this.detectionType != "otp_none"){
            this.otpLayout.visibility = View.VISIBLE
            this.otpText.text = "OTP ${this.otp}"
        }

        // VideoView prepares the clip asynchronously, and the prepared listener set below is what
        // learns that it is ready.
        video_view.setVideoURI(videoUri)
        video_view.setOnCompletionListener(VideoCompletionListener(this))
        video_view.setOnPreparedListener(VideoPreparedListener(this))
        // Modes: 0 = retake, 1 = play, 2 = submit
        retakeButton.setOnClickListener(VideoPreviewClickListener(this,0))
        imagePlay.setOnClickListener(VideoPreviewClickListener(this,1))
        submitButton.setOnClickListener(VideoPreviewClickListener(this,2))
        return rootView


    }

    /** The progress loop ends with the view; a new view's prepared clip starts it again. */
    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }
}
