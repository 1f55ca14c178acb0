/*
 * Plays a recorded video back to the user with play, retake and submit controls. onCreateView
 * fetches the activity-scoped WorkflowViewModel2, inflates the layout and builds
 * PreviewVideoBinding by hand. It shows the OTP row only for workflows that carry a code. The clip
 * comes from the view model's outputUri. Prepare, completion, clicks, seeking and back presses go
 * to listener classes that take this fragment plus a kind number and read or write its public
 * fields. currentPosition and duration stay 0.0 until the VideoView prepares.
 */
package com.torvenor.kyc_ml.video

import ai.syrovio.app.security.main.scan.TaskRunnable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.torvenor.kyc_ml.R
import com.torvenor.kyc_ml.databinding.PreviewVideoBinding
import com.torvenor.kyc_ml.workflow.viewmodel.WorkflowViewModel2
import androidx.lifecycle.ViewModelProvider
import android.os.Looper

class TorvenorPreviewVideoFragment : Fragment() {

    lateinit var viewModel: WorkflowViewModel2
    lateinit var binding: PreviewVideoBinding
    /**
     * Playback position and clip length in milliseconds, held as doubles. MediaPreparedListener
     * writes both, and VideoSeekBarListener also writes the position when a drag ends.
     */
    var currentPosition = 0.0
    var duration = 0.0
    /**
     * MediaPreparedListener assigns a new handler and the runnable on prepare; a retake or submit
     * before that finds the handler with nothing posted.
     */
    var handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Set only in MediaPreparedListener's kind 0 branch, so reading it before the video prepares
     * throws UninitializedPropertyAccessException.
     */
    lateinit var progressRunnable: TaskRunnable

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Activity-scoped view model, stored under the default provider key
        val owner = requireActivity()
        val provider = ViewModelProvider(
            owner.viewModelStore,
            owner.defaultViewModelProviderFactory,
            owner.defaultViewModelCreationExtras
        )
        val kotlinClass = WorkflowViewModel2::class
        // A class without a qualified name makes this throw before the lookup happens.
        val qualifiedName = kotlinClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        viewModel = provider[kotlinClass]
        // Throws ClassCastException if the host is not an AppCompatActivity, and
        // IllegalStateException if the fragment has no activity.
        checkNotNull(activity as AppCompatActivity?)
        // attachToRoot is false: the parent passed in only supplies layout params, and the
        // fragment manager adds the returned view itself.
        val inflatedView = layoutInflater.inflate(R.layout.torvenor_preview_video, viewGroup, false)
        // Each required view is looked up by id. If one is absent, the method fails at once with a
        // NullPointerException naming the resource.
        val linearLayout = inflatedView.findViewById<LinearLayout>(R.id.torvenor_lnr_prev_otp)
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    inflatedView.resources.getResourceName(R.id.torvenor_lnr_prev_otp)
            )
        val controlsContainer = linearLayout

        val imagePlay = inflatedView.findViewById<ImageView>(R.id.imagePlay)
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    inflatedView.resources.getResourceName(R.id.imagePlay)
            )
        val imagePreview = inflatedView.findViewById<ImageView>(R.id.imagePreview)
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    inflatedView.resources.getResourceName(R.id.imagePreview)
            )
        val layoutProgress = inflatedView.findViewById<LinearLayout>(R.id.layout_progress)
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    inflatedView.resources.getResourceName(R.id.layout_progress)
            )
        val playerSeekBar = inflatedView.findViewById<SeekBar>(R.id.player_seekbar)
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    inflatedView.resources.getResourceName(R.id.player_seekbar)
            )
        val retakeVideo = inflatedView.findViewById<TextView>(R.id.retake_video)
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    inflatedView.resources.getResourceName(R.id.retake_video)
            )
        val submitVideo = inflatedView.findViewById<TextView>(R.id.submit_video)
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    inflatedView.resources.getResourceName(R.id.submit_video)
            )
        val txtCurrentTime = inflatedView.findViewById<TextView>(R.id.txt_current_time)
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    inflatedView.resources.getResourceName(R.id.txt_current_time)
            )
        val txtPrevOtpTorvenor = inflatedView.findViewById<TextView>(R.id.txt_prev_otp_torvenor)
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    inflatedView.resources.getResourceName(R.id.txt_prev_otp_torvenor)
            )
        val txtTotalTime = inflatedView.findViewById<TextView>(R.id.txt_total_time)
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    inflatedView.resources.getResourceName(R.id.txt_total_time)
            )
        val videoView = inflatedView.findViewById<VideoView>(R.id.video_view)
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    inflatedView.resources.getResourceName(R.id.video_view)
            )
        // These two views must exist in the layout but are not passed to the binding.
        val view2 = inflatedView.findViewById<View>(R.id.view1)
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    inflatedView.resources.getResourceName(R.id.view1)
            )
        val viewBottom = inflatedView.findViewById<View>(R.id.viewbottom)
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    inflatedView.resources.getResourceName(R.id.viewbottom)
            )

        // Arguments are positional, so their order must match PreviewVideoBinding's constructor.
        // The root cast fails if the layout's top view is not a RelativeLayout.
        binding = PreviewVideoBinding(
            inflatedView as RelativeLayout,
            linearLayout,
            imagePlay,
            imagePreview,
            playerSeekBar,
            retakeVideo,
            submitVideo,
            txtCurrentTime,
            txtPrevOtpTorvenor,
            txtTotalTime,
            videoView
        )
        // controlsContainer is the same OTP row the binding exposes as torvenorLnrPrevOtp, so it
        // starts hidden and the check below may show it again.
        controlsContainer.visibility = View.GONE
        binding.imagePreview.visibility = View.VISIBLE
        
        val workflowModel = viewModel.workflowModel
        if (workflowModel != null) {
            val otp = workflowModel.otp
            // The row appears only for a non-empty OTP on a workflow whose type is not "otp_none".
            // A null type counts as different: otp "4821" with type null is shown, while the same
            // otp with type "otp_none" stays hidden.
            if (otp != null && otp.isNotEmpty()) {
                val type = viewModel.workflowModel?.type
                val isOtpNone = "otp_none"
                if (type != isOtpNone) {
                    binding.torvenorLnrPrevOtp.visibility = View.VISIBLE
                    // Reads the model again through a safe call and falls back to an empty string,
                    // so the label never shows "null".
                    binding.txtPrevOtpTorvenor.text = "OTP " + (viewModel.workflowModel?.otp ?: "")
                }
            }
        }

        binding.videoView.setVideoURI(viewModel.outputUri)
        // Kind 0 on each listener selects the branch written for this fragment. Clicks use 0 for
        // retake, 1 for the play image and 2 for submit.
        binding.videoView.setOnCompletionListener(PlaybackCompletionListener(this, 0))
        binding.videoView.setOnPreparedListener(MediaPreparedListener(this, 0))
        binding.retakeVideo.setOnClickListener(VideoClickListener(this, 0))
        binding.imagePlay.setOnClickListener(VideoClickListener(this, 1))
        binding.submitVideo.setOnClickListener(VideoClickListener(this, 2))
        val onBackPrsCallback = VideoBackPressCallback(this)
        // Bound to the view's lifecycle, so it is removed when this fragment's view is destroyed.
        requireActivity().onBackPressedDispatcher
            .addCallback(viewLifecycleOwner, onBackPrsCallback)
        return binding.root
    }
}
