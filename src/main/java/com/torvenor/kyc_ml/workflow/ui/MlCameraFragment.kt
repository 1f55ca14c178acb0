package com.torvenor.kyc_ml.workflow.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.torvenor.kyc_ml.finishWithError
import com.torvenor.kyc_ml.R
import com.torvenor.kyc_ml.mlkit.TorvenorMlCameraFragment
import com.torvenor.kyc_ml.video.VideoRecordFragment
import com.torvenor.kyc_ml.workflow.viewmodel.WorkflowViewModel2

/**
 * The ML camera module's first screen in MlCameraActivity: it reads the step from the activity's
 * WorkflowViewModel2 and hands over to the capture screen in the same container, the image capture
 * when an accepted type is an image, else the video recording (VideoRecordFragment). Back before
 * that ends the module as cancelled (1010, error 1002).
 */
class MlCameraFragment : Fragment() {
    lateinit var mlCameraWorkFlowViewModel: WorkflowViewModel2

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mlCameraWorkFlowViewModel = ViewModelProvider(requireActivity())[WorkflowViewModel2::class.java]
        // Back cancels (androidx/navigation/u.kt kind 5 in the first commit).
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            finishWithResult(1010, "User cancelled by back press", 1002, "")
        }
        val isImage = mlCameraWorkFlowViewModel.filePaths?.any { it.contains("image") } == true
        // Once this screen is in place, the capture screen takes its container: the image capture
        // (TorvenorMlCameraFragment) or the recording.
        view.post {
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.ml_nav_host_fragment, if (isImage) TorvenorMlCameraFragment() else VideoRecordFragment()).commit()
        }
    }

    /** Ends the module with [statusCode] and the bundle that the web screen reads. */
    fun finishWithResult(statusCode: Int, message: String, errorCode: Int, failingUrl: String) {
        requireActivity().finishWithError(statusCode, message, errorCode, failingUrl)
    }
}
