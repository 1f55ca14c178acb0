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
import com.google.android.gms.auth.api.signin.internal.k
import com.google.mlkit.vision.common.internal.c

/**
 * Plays back the recorded video from the workflow view model with seek and time controls, and
 * shows the OTP when the workflow has one.
 */
class TorvenorPreviewVideoFragment : Fragment() {

    lateinit var viewModel: WorkflowViewModel2
    lateinit var binding: PreviewVideoBinding
    /**
     * Both values are in milliseconds and stay 0.0 until the media is prepared.
     */
    var currentPosition = 0.0
    var duration = 0.0
    /**
     * Assigned by MediaPreparedListener on prepare; reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var handler: Handler
    lateinit var progressRunnable: TaskRunnable

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Activity-scoped view model, stored under the default provider key
        val owner = requireActivity()
        val provider = k(
            owner.viewModelStore,
            owner.defaultViewModelProviderFactory,
            owner.defaultViewModelCreationExtras
        )
        val kotlinClass = WorkflowViewModel2::class
        // Local and anonymous classes have no qualified name, so no key can be built for them.
        val qualifiedName = kotlinClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        viewModel = provider.Y(
            kotlinClass,
            "androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName
        ) as WorkflowViewModel2
        // Throws IllegalStateException once detached, or ClassCastException if the host is not an
        // AppCompatActivity.
        checkNotNull(activity as AppCompatActivity?)
        // attachToRoot is false because the fragment manager attaches the returned view.
        val inflatedView = layoutInflater.inflate(R.layout.torvenor_preview_video, viewGroup, false)
        // Each required view fails fast with its resource name, so a layout mismatch surfaces here
        // rather than at first use.
        val linearLayout = c.h(R.id.torvenor_lnr_prev_otp, inflatedView) as LinearLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    inflatedView.resources.getResourceName(R.id.torvenor_lnr_prev_otp)
            )
        val controlsContainer = linearLayout

        val imagePlay = c.h(R.id.imagePlay, inflatedView) as ImageView?
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    inflatedView.resources.getResourceName(R.id.imagePlay)
            )
        val imagePreview = c.h(R.id.imagePreview, inflatedView) as ImageView?
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    inflatedView.resources.getResourceName(R.id.imagePreview)
            )
        val layoutProgress = c.h(R.id.layout_progress, inflatedView) as LinearLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    inflatedView.resources.getResourceName(R.id.layout_progress)
            )
        val playerSeekBar = c.h(R.id.player_seekbar, inflatedView) as SeekBar?
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    inflatedView.resources.getResourceName(R.id.player_seekbar)
            )
        val retakeVideo = c.h(R.id.retake_video, inflatedView) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    inflatedView.resources.getResourceName(R.id.retake_video)
            )
        val submitVideo = c.h(R.id.submit_video, inflatedView) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    inflatedView.resources.getResourceName(R.id.submit_video)
            )
        val txtCurrentTime = c.h(R.id.txt_current_time, inflatedView) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    inflatedView.resources.getResourceName(R.id.txt_current_time)
            )
        val txtPrevOtpTorvenor = c.h(R.id.txt_prev_otp_torvenor, inflatedView) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    inflatedView.resources.getResourceName(R.id.txt_prev_otp_torvenor)
            )
        val txtTotalTime = c.h(R.id.txt_total_time, inflatedView) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    inflatedView.resources.getResourceName(R.id.txt_total_time)
            )
        val videoView = c.h(R.id.video_view, inflatedView) as VideoView?
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    inflatedView.resources.getResourceName(R.id.video_view)
            )
        val view2 = c.h(R.id.view1, inflatedView) as View?
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    inflatedView.resources.getResourceName(R.id.view1)
            )
        val viewBottom = c.h(R.id.viewbottom, inflatedView) as View?
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    inflatedView.resources.getResourceName(R.id.viewbottom)
            )

        // Arguments are positional and several share a view type, so a reordering still compiles
        // but binds the wrong views. The layout root must be a RelativeLayout.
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
        controlsContainer.visibility = View.GONE
        binding.previewImage.visibility = View.VISIBLE
        
        // binding.controls is shown only when the OTP is non-null and non-empty and the type
        // differs from "otp_none". A null type counts as different.
        val workflowModel = viewModel.workflowModel
        if (workflowModel != null) {
            val otp = workflowModel.otp
            if (otp != null && otp.isNotEmpty()) {
                val type = viewModel.workflowModel?.type
                val isOtpNone = "otp_none"
                if (type != isOtpNone) {
                    binding.controls.visibility = View.VISIBLE
                    // The elvis keeps "null" out of the text; an OTP of 1234 shows as "OTP 1234".
                    binding.statusText.text = "OTP " + (viewModel.workflowModel?.otp ?: "")
                }
            }
        }

        binding.videoView.setVideoURI(viewModel.outputUri)
        binding.videoView.setOnCompletionListener(PlaybackCompletionListener(this, 0))
        // Prepare sets the duration, the seek bar range and the progress handler.
        binding.videoView.setOnPreparedListener(MediaPreparedListener(this, 0))
        binding.currentTimeText.setOnClickListener(VideoClickListener(this, 0))
        binding.playButton.setOnClickListener(VideoClickListener(this, 1))
        binding.totalTimeText.setOnClickListener(VideoClickListener(this, 2))
        val onBackPrsCallback = VideoBackPressCallback(this)
        // Bound to the activity's lifecycle, not the view's, so it stays active until the activity
        // is destroyed or the callback is removed.
        requireActivity().onBackPressedDispatcher
            .addCallback(requireActivity(), onBackPrsCallback)
        return binding.root
    }
}
