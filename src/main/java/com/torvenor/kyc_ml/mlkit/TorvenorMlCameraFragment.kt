package com.torvenor.kyc_ml.mlkit

import android.app.Activity
import android.content.Intent
import android.graphics.RectF
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.view.PreviewView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.mlkit.vision.face.Face
import com.torvenor.kyc_ml.finishWithError
import com.torvenor.kyc_ml.finishWithMedia
import com.torvenor.kyc_ml.R
import com.torvenor.kyc_ml.databinding.CameraWorkflowBinding
import com.torvenor.kyc_ml.shape.ShapeOverlayView
import com.torvenor.kyc_ml.workflow.viewmodel.WorkflowViewModel2
import `in`.torvenor.sdk.kyc.cropper.CropImage

/**
 * The ML camera module's image step, in MlCameraActivity (modelled on the SDK's TorvenorMLCameraFragment): the
 * preview with the face frame (ShapeOverlayView), a selfie (front camera, face detection gating the capture) or a
 * document (back camera), capture, retake, and use: a selfie is returned as taken, a document after its 4:2.5 crop,
 * as RESULT_OK with mediaFileUri and the module.
 */
class TorvenorMlCameraFragment : Fragment() {
    lateinit var torvenorMlCameraFragmentBinding: CameraWorkflowBinding
    lateinit var mlCameraWorkFlowViewModel: WorkflowViewModel2
    lateinit var mActivity: AppCompatActivity
    lateinit var overlayView: View
    var cameraHelper: CameraHelper? = null

    /** A selfie step: its face must be inside the frame before it can be captured, and it is not cropped. */
    var faceDetectionRequired = false
    var scaleX = 1.0f
    var scaleY = 1.0f
    var isWaitingForResult = false
    var isCaptured = false
    var isImageTaken = false
    var isTrackingEnabled = false
    /** 203 while a crop is pending, else -1. */
    var selectedIndex = -1

    /** The face frame, zero until the overlay is drawn; a face counts inside it as CaptureResultLambda checks. */
    var shapeBoundingBox = RectF()
    var shapeBottomOffset = 0f
    var shapeRightOffset = 0f

    var message: String? = null
    var infoTitle: String? = null
    var infoSubtitle: String? = null

    /** The crop activity's result: the cropped image is returned; a cancelled crop leaves the preview. */
    val permissionLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            isWaitingForResult = false
            if (selectedIndex == 203 && result.resultCode == Activity.RESULT_OK) {
                mlCameraWorkFlowViewModel.outputUri = CropImage.getActivityResult(result.data).uri
                returnResult()
            }
            selectedIndex = -1
        }

    /** Back cancels the step with -1000 (the first commit's androidx/navigation/u.kt kind 3). */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                isEnabled = false
                requireActivity().finishWithError(-1000, "User cancelled image capture.", -1000, "")
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mActivity = requireActivity() as AppCompatActivity
        mlCameraWorkFlowViewModel = ViewModelProvider(mActivity)[WorkflowViewModel2::class.java]
        faceDetectionRequired = mlCameraWorkFlowViewModel.workflowModel?.type.equals("selfie", ignoreCase = true)
        val view = inflater.inflate(R.layout.fragment_torvenor_camera_x, container, false)
        torvenorMlCameraFragmentBinding = CameraWorkflowBinding.bind(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = torvenorMlCameraFragmentBinding
        val action = mlCameraWorkFlowViewModel.workflowModel
        infoTitle = action?.message1
        infoSubtitle = action?.message2
        binding.captureText.text = action?.description
        overlayView = ShapeOverlayView(mActivity, null).apply {
            shapeListener = this@TorvenorMlCameraFragment
            drawRectangle = faceDetectionRequired
            ratio = 0.8f
            maskColor = 0x77000000
            frameColor = android.graphics.Color.WHITE
        }
        (binding.cameraPreview.parent as RelativeLayout).addView(overlayView, binding.cameraPreview.layoutParams)
        binding.useThisButton.setOnClickListener(CameraClickListener(this, 0))
        binding.retakeButton.setOnClickListener(CameraClickListener(this, 1))
        binding.captureButton.setOnClickListener(CameraClickListener(this, 2))
        binding.closeScreenImage.setOnClickListener(CameraClickListener(this, 3))
        cameraHelper = FaceDetectorBuilder().apply {
            cameraId = if (faceDetectionRequired) 0 else 1
            graphicOverlay = binding.graphicOverlay
            previewView = binding.previewView
            activity = mActivity
            isCameraLivePort = true
            // Face detection gates a selfie's capture; a document can always be captured.
            onFaceDetected = if (faceDetectionRequired) CaptureResultLambda(this@TorvenorMlCameraFragment, 0) else null
        }.build()
        showCamera()
        cameraHelper!!.startCamera()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cameraHelper?.cameraProvider?.unbindAll()
        cameraHelper?.executor?.shutdown()
    }

    /** Called by the face frame each time it is drawn. */
    fun onShapeCreated(shape: RectF) {
        shapeBoundingBox = shape
        shapeBottomOffset = shape.bottom / 1.8f
        shapeRightOffset = shape.right / 1.8f
    }

    /** [faces] inside the frame allow the capture; none (null) refuse it, with the step's own message. */
    fun updateInstructions(faces: List<Face?>?) {
        val binding = torvenorMlCameraFragmentBinding
        val found = !faces.isNullOrEmpty()
        binding.captureButton.isEnabled = found
        (overlayView as ShapeOverlayView).frameColor = if (found) 0xFF0060AB.toInt() else android.graphics.Color.WHITE
        if (found) {
            message = "Capture"
            Handler(Looper.getMainLooper()).post(UiUpdateRunnable(this, 1))
        } else {
            message = null
            Handler(Looper.getMainLooper()).post(UiUpdateRunnable(this, 2))
        }
    }

    /** Back to the camera for another capture: the preview and its buttons go, the frame and capture come back. */
    fun reTake() {
        val binding = torvenorMlCameraFragmentBinding
        isImageTaken = false
        isCaptured = false
        mlCameraWorkFlowViewModel.outputUri = null
        binding.previewImage.setImageDrawable(null)
        binding.previewImage.visibility = View.GONE
        binding.previewActionLayout.visibility = View.GONE
        if (overlayView.parent == null) (binding.cameraPreview.parent as RelativeLayout).addView(overlayView, binding.cameraPreview.layoutParams)
        showCamera()
        cameraHelper?.startCamera()
    }

    private fun showCamera() {
        val binding = torvenorMlCameraFragmentBinding
        binding.cameraLayout.visibility = View.VISIBLE
        binding.captureButton.visibility = View.VISIBLE
        binding.captureButton.isEnabled = !faceDetectionRequired
        if (faceDetectionRequired) updateInstructions(null)
    }

    /** Ends the module with the photo (cropped for a document) as RESULT_OK, mediaFileUri and the module. */
    fun returnResult() {
        mActivity.finishWithMedia(mlCameraWorkFlowViewModel.outputUri)
    }
}

/** The binding's views under the names that the image step's listeners use. */
val CameraWorkflowBinding.cameraPreview: PreviewView get() = previewView
val CameraWorkflowBinding.previewActionLayout: LinearLayout get() = retakeLayout
val CameraWorkflowBinding.infoLayout: LinearLayout get() = errorLayout
val CameraWorkflowBinding.infoTitleText: TextView get() = messageText1
val CameraWorkflowBinding.infoSubtitleText: TextView get() = messageText2
/** The capture controls (`control`), which the binding checks but does not keep. */
val CameraWorkflowBinding.cameraLayout: LinearLayout get() = root.requireViewById(R.id.control)
