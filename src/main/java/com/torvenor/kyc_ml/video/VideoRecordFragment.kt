/*
 * Records a short front-camera video for the current workflow step and ends the hosting
 * MlCameraActivity with either the media or an error code. onCreateView reads the workflow model
 * from the activity-scoped WorkflowViewModel2, fills the instruction and OTP views, and launches
 * PermissionsActivity for camera and microphone. When that succeeds, the camera provider is
 * fetched and bindCameraUseCases binds preview, ML Kit face analysis and a Recorder to this
 * fragment's lifecycle. The analyzer reports cropped faces, which click the record button while it
 * is enabled, and face lists, where more than one face abandons the running take. toggleRecording,
 * stopRecording, onFacesDetected and the back handler all share isRecording, activeRecording,
 * activeListener and outputFile.
 */
package com.torvenor.kyc_ml.video

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.os.SystemClock
import android.provider.MediaStore
import android.util.Log
import android.util.Range
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.core.MirrorMode
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.core.resolutionselector.ResolutionStrategy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.MediaStoreOutputOptions
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.FallbackStrategy
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider

import com.torvenor.kyc_ml.finishWithError
import com.torvenor.kyc_ml.finishWithMedia
import com.torvenor.torvenor_permissions.PermissionsActivity
import com.torvenor.kyc_ml.MlCameraActivity
import com.torvenor.kyc_ml.R
import com.torvenor.kyc_ml.databinding.VideoFragmentBinding
import com.torvenor.kyc_ml.visionProcessor.utils.TorvenorGraphicOverlay
import com.torvenor.kyc_ml.visionProcessor.vision.FaceImageAnalyzer
import com.torvenor.kyc_ml.workflow.viewmodel.WorkflowViewModel2
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import com.google.mlkit.vision.face.FaceDetectorOptions

import `in`.torvenor.sdk.gateway.enums.ModuleType
import `in`.torvenor.sdk.gateway.enums.TorvenorErrorCode
import `in`.torvenor.sdk.gateway.ui.BaseFragment

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The layout id given to BaseFragment is inflated again in onCreateView, and the view returned
 * there is the one shown.
 */
class VideoRecordFragment : BaseFragment(R.layout.torvenor_ml_video_frag_layout) {
    /**
     * Obtained from the activity's ViewModelProvider, so workflowModel and outputUri are shared
     * with anything else asking that provider for this class.
     */
    lateinit var mlCameraWorkFlowViewModel: WorkflowViewModel2
    /**
     * Rebuilt on every bindCameraUseCases call; as a lateinit, reading it before the first bind
     * throws.
     */
    lateinit var faceDetector: FaceDetector
    /**
     * Null until the first bind; a previous analyzer is switched off through isActive before it is
     * replaced, and stopRecording switches it off too.
     */
    var faceVisionProcessor: FaceImageAnalyzer? = null
    lateinit var mActivity: MlCameraActivity
    /**
     * Closing this handle stops the take; it is null when no take runs and after a stop or
     * discard.
     */
    var activeRecording: Recording? = null
    /**
     * onFacesDetected flags this listener as discarded before it closes the recording.
     */
    var activeListener: VideoRecordEventListener? = null
    /**
     * Null before binding and after stopRecording; while it is null toggleRecording starts no
     * recording.
     */
    var videoCapture: VideoCapture<Recorder>? = null

    var smallInstruction:String? = null
    var userInstruction:String? = null
    lateinit var videoFragmentBinding: VideoFragmentBinding
    var cameraSelector: CameraSelector? = null
    var pendingStart = false
    /**
     * Temp file created on each toggleRecording call; only its name reaches MediaStore, and
     * onFacesDetected deletes it.
     */
    var outputFile: File? = null
    /**
     * Flipped at the end of each toggleRecording call that gets past the microphone check;
     * onFacesDetected forces it back to false.
     */
    var isRecording = false
    var isStopRequested = false


    /**
     * bindCameraUseCases returns at once while this is null.
     */
    var cameraProvider: ProcessCameraProvider? = null
    var preview: Preview? = null
    var imageAnalysis: ImageAnalysis? = null
    /**
     * A single thread, so analysis frames are handled one at a time off the main thread; onDestroy
     * shuts it down.
     */
    val cameraExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Overwritten in onCreateView by the workflow's videoLength, or 10 when that is null; also
     * feeds the total shown beside the chronometer.
     */
    var maxDurationSeconds: Int = 10
    // Set, the recorded video is submitted at once instead of shown in the preview.
    var skipPreview = false

    /**
     * Runs before onCreateView, which needs mActivity; the cast throws if the host is not an
     * MlCameraActivity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = requireActivity() as MlCameraActivity
        // With this fragment as owner, the dispatcher uses the callback only while the fragment is
        // at least STARTED and drops it once the fragment is destroyed.
        mActivity.onBackPressedDispatcher.addCallback(this) {
            // Back presses are consumed while this screen is shown: a recording is closed, and
            // with none running the screen ends as cancelled (androidx/navigation/u.kt kind 4).
            isEnabled = true
            activeRecording?.close()
            pendingStart = true
            // During a take the press only closes the recording, and no result is sent from here.
            if (!isRecording) {
                // 1002 is passed as both the response code and the error code, with an empty error
                // URL.
                sendResult(1002, "User cancelled video capture", 1002, "")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Keyed on the activity, not on this fragment.
        mlCameraWorkFlowViewModel = ViewModelProvider(mActivity)[WorkflowViewModel2::class]

        // Inflated without attaching; the container adds the returned view itself.
        val root: View =
            inflater.inflate(R.layout.torvenor_ml_video_frag_layout, container, false)

        // Every view of the layout is required; a missing one aborts with its resource name.
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(id)))

        val torvenorRlMsg = root.findViewById<RelativeLayout>(R.id.torvenor_rl_msg) ?: missingView(R.id.torvenor_rl_msg)

        val torvenorChronometerLayout = root.findViewById<RelativeLayout>(R.id.torvenor_timer_layout) ?: missingView(R.id.torvenor_timer_layout)
        val torvenorButtonLayout = root.findViewById<LinearLayout>(R.id.fabRecordVideo_layout) ?: missingView(R.id.fabRecordVideo_layout)
        val torvenorHeaderLayout = root.findViewById<LinearLayout>(R.id.header_layout) ?: missingView(R.id.header_layout)

        // The views are passed in the exact order the binding constructor expects, and the root
        // must be a RelativeLayout or the cast throws.
        videoFragmentBinding = VideoFragmentBinding(
            root as RelativeLayout,
            root.findViewById<Chronometer>(R.id.chronometer) ?: missingView(R.id.chronometer),
            root.findViewById<ImageView>(R.id.torvenor_instruction_img) ?: missingView(R.id.torvenor_instruction_img),
            root.findViewById<ImageView>(R.id.torvenor_instruction_img_up) ?: missingView(R.id.torvenor_instruction_img_up),
            root.findViewById<LinearLayout>(R.id.torvenor_lnr_error) ?: missingView(R.id.torvenor_lnr_error),
            root.findViewById<LinearLayout>(R.id.torvenor_lnr_otp) ?: missingView(R.id.torvenor_lnr_otp),
            root.findViewById<RelativeLayout>(R.id.torvenor_toast_layout) ?: missingView(R.id.torvenor_toast_layout),
            root.findViewById<TextView>(R.id.torvenor_txt_small_instruction) ?: missingView(R.id.torvenor_txt_small_instruction),
            root.findViewById<TextView>(R.id.torvenor_txt_toast) ?: missingView(R.id.torvenor_txt_toast),
            root.findViewById<TextView>(R.id.torvenor_txt_user_instruction) ?: missingView(R.id.torvenor_txt_user_instruction),
            root.findViewById<TextView>(R.id.torvenor_txt_user_instruction_more) ?: missingView(R.id.torvenor_txt_user_instruction_more),
            root.findViewById<ImageButton>(R.id.fabRecordVideo) ?: missingView(R.id.fabRecordVideo),
            root.findViewById<ImageButton>(R.id.fabstopVideo) ?: missingView(R.id.fabstopVideo),
            root.findViewById<TorvenorGraphicOverlay>(R.id.ml_camera_graphic_overlay) ?: missingView(R.id.ml_camera_graphic_overlay),
            root.findViewById<TextView>(R.id.txt_button_msg) ?: missingView(R.id.txt_button_msg),
            root.findViewById<TextView>(R.id.txt_call_otp) ?: missingView(R.id.txt_call_otp),
            root.findViewById<TextView>(R.id.txt_chronometer_total) ?: missingView(R.id.txt_chronometer_total),
            root.findViewById<TextView>(R.id.txt_instruction) ?: missingView(R.id.txt_instruction),
            root.findViewById<TextView>(R.id.txt_otp_torvenor) ?: missingView(R.id.txt_otp_torvenor),
            root.findViewById<TextView>(R.id.txt_powered_torvenor) ?: missingView(R.id.txt_powered_torvenor),
            root.findViewById<PreviewView>(R.id.viewFinder) ?: missingView(R.id.viewFinder)

            )



        // Launched every time the view is created, with both runtime permissions in the
        // "permissions" extra; the outcome arrives in startForResult.
        startForResult.launch(Intent(requireActivity(), PermissionsActivity::class.java).apply {
            putExtra(
                "permissions",
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO
                )
            )
        })

        // Types other than these three leave the OTP views as inflated. The visibility settings
        // below still override torvenorLnrOtp and txtOtpTorvenor.
        when (mlCameraWorkFlowViewModel.workflowModel?.type) {
            "otp_audio" -> {
                // For audio OTP the spoken value goes into txtCallOtp, or an empty string when it
                // is null.
                videoFragmentBinding.apply {
                    txtOtpTorvenor.visibility = View.VISIBLE
                    txtCallOtp.text = mlCameraWorkFlowViewModel.workflowModel?.otpAudio?:""
                }
            }

            "otp_text" -> {
                videoFragmentBinding.apply {
                    txtOtpTorvenor.visibility = View.VISIBLE
                    txtCallOtp.text = mlCameraWorkFlowViewModel.workflowModel?.otpText?:""
                }
            }

            "otp_none" -> {
                // otp_none hides all three OTP views, but the later settings still apply on top of
                // this.
                videoFragmentBinding.apply {
                    txtCallOtp.visibility = View.GONE
                    torvenorLnrOtp.visibility = View.GONE
                    txtOtpTorvenor.visibility = View.GONE
                }
            }
        }

        // A null workflow model or a null length both fall back to 10 seconds.
        maxDurationSeconds = mlCameraWorkFlowViewModel.workflowModel?.videoLength ?: 10
        // Set for every type, including otp_none, where the view stays hidden.
        videoFragmentBinding.txtOtpTorvenor.text = mlCameraWorkFlowViewModel.workflowModel?.otp?:""
        videoFragmentBinding.txtInstruction.text = mlCameraWorkFlowViewModel.workflowModel?.description?:""
        videoFragmentBinding.txtInstruction.visibility =  View.GONE
        videoFragmentBinding.txtButtonMsg.visibility = View.VISIBLE

        // These run after the type branch, so they win over anything it set. For example,
        // torvenorLnrOtp is always hidden at this point.
        videoFragmentBinding.torvenorLnrError.visibility = View.VISIBLE
        videoFragmentBinding.torvenorLnrOtp.visibility =  View.GONE

        // Both buttons start hidden; in the shown code the record button is made visible again
        // only by onFacesDetected and stopRecording.
        videoFragmentBinding.fabRecordVideo.visibility = View.GONE
        videoFragmentBinding.fabstopVideo.visibility = View.GONE

        videoFragmentBinding.torvenorToastLayout.visibility = View.GONE
        videoFragmentBinding.txtPoweredTorvenor.visibility = View.GONE
        videoFragmentBinding.torvenorInstructionImg.visibility = View.GONE
        videoFragmentBinding.torvenorInstructionImgUp.visibility = View.GONE
        videoFragmentBinding.torvenorTxtUserInstruction.visibility = View.GONE
        videoFragmentBinding.torvenorTxtUserInstructionMore.visibility = View.GONE


        // All four listeners are the same class and receive this fragment; they differ only in the
        // index from 0 to 3.
        videoFragmentBinding.torvenorInstructionImg.setOnClickListener(VideoButtonClickListener(this, 0))
        videoFragmentBinding.torvenorInstructionImgUp.setOnClickListener(VideoButtonClickListener(this, 1))
        videoFragmentBinding.fabRecordVideo.setOnClickListener(VideoButtonClickListener(this, 2))
        videoFragmentBinding.fabstopVideo.setOnClickListener(VideoButtonClickListener(this, 3))

        smallInstruction= mlCameraWorkFlowViewModel.workflowModel?.message1
        userInstruction = mlCameraWorkFlowViewModel.workflowModel?.message2
        // Parentheses are stripped, so "Read (1234) aloud" becomes "Read 1234 aloud".
        userInstruction = userInstruction?.replace("(", "")
        userInstruction = userInstruction?.replace(")", "")

        // message2 goes to the small-instruction view and message1 to the button message.
        videoFragmentBinding.torvenorTxtSmallInstruction.text=userInstruction
        videoFragmentBinding.txtButtonMsg.text=smallInstruction

        return videoFragmentBinding.root
    }

    /**
     * The selector is built before the provider check, so it is set even when the method returns
     * early.
     */
    fun bindCameraUseCases() {
        cameraSelector = CameraSelector.Builder()
            .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
            .build()
        val cameraProvider = cameraProvider
            ?: return

        // The old preview is unbound and the old analyzer deactivated before the new ones are
        // built.
        preview?.let { cameraProvider.unbind(it) }
        faceVisionProcessor?.isActive = false
        // No landmarks, full classification, and only faces at least 0.1 of the image's size are
        // reported.
        val highAccuracyOpts = FaceDetectorOptions.Builder()
            .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_NONE)
            .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
            .setMinFaceSize(0.1f)
            .build()
        faceDetector = FaceDetection.getClient(highAccuracyOpts)
        // The analyzer draws on the graphic overlay and calls back into onFacesDetected and
        // onFaceCropped.
        faceVisionProcessor = FaceImageAnalyzer(
            requireActivity(),
            videoFragmentBinding.mlCameraGraphicOverlay,
            faceDetector,
            ::onFacesDetected,
            ::onFaceCropped,

        )




        val previewBuilder = Preview.Builder()
        previewBuilder.build().let {
            // The preview renders into the viewFinder surface.
            it.setSurfaceProvider(videoFragmentBinding.viewFinder.surfaceProvider)
            preview = it
        }

//2. Image Analysis
        val builder = ImageAnalysis.Builder()
        // The analyzer can then be assigned to the instance
        val metric = mActivity.resources.displayMetrics
        // Screen pixels are turned into dp. For example, 1080 x 2400 px at 420 dpi gives a factor
        // of 2.625 and a target of 411 x 914, and the closest lower supported size is used when
        // that exact size is unavailable.
        val screenWith: Float = (metric.widthPixels / ((requireActivity().resources?.displayMetrics?.densityDpi ?: 0) / 160f))
        val screenHeight: Float = (metric.heightPixels / ((requireActivity().resources?.displayMetrics?.densityDpi ?: 0) / 160f))
        builder.setResolutionSelector(ResolutionSelector.Builder()
            .setResolutionStrategy(
                ResolutionStrategy(
                    Size(screenWith.toInt(), screenHeight.toInt()),
                    ResolutionStrategy.FALLBACK_RULE_CLOSEST_LOWER
                )
            ).build())
        // The analyzer receives RGBA frames instead of the default YUV.
        builder.setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_RGBA_8888)
        val analysis = builder.build()
        faceVisionProcessor?.let { analysis.setAnalyzer(cameraExecutor, it) }


         imageAnalysis = analysis

//3. Video Capture
        val recorder = Recorder.Builder()
            .setQualitySelector(QualitySelector.from(Quality.HD, FallbackStrategy.lowerQualityOrHigherThan(Quality.HD)))
            .build()


        val videoCaptureBuilder = VideoCapture.Builder(recorder)
                // The capture asks the camera for 24 to 60 frames per second.
                videoCaptureBuilder.setTargetFrameRate(Range(24,60))


        // The double bang holds because cameraSelector is assigned at the top of this method.
        val videoCapturebuild = videoCaptureBuilder.setCameraSelector(cameraSelector!!)
        // Only front-camera recordings are mirrored, matching the mirrored preview the user sees.
        videoCapturebuild.setMirrorMode(MirrorMode.MIRROR_MODE_ON_FRONT_ONLY)
        videoCapture = videoCapturebuild.build()



        try {
            // unbindAll also clears use cases that stopRecording dropped from its fields but left
            // bound.
            cameraProvider.unbindAll()

            cameraSelector?.let {
                // Owned by the fragment rather than its view lifecycle, so the camera stops and
                // restarts with the fragment itself.
                cameraProvider.bindToLifecycle(
                    this,
                    it,
                    preview,
                    imageAnalysis,
                    videoCapture
                )
            }
        } catch (exc: Exception) {
            // A failed bind is only logged; the screen stays open without a camera.
            Log.e("FaceDetectionAcme", "Use case binding failed", exc)
        }
    }




    fun onFaceCropped(cropped: Bitmap) {
        // Posted to the UI thread because it touches views.
        mActivity.runOnUiThread {
            // The button is disabled while a recording runs; callOnClick would still reach it.
            if (videoFragmentBinding.fabRecordVideo.isEnabled) videoFragmentBinding.fabRecordVideo.callOnClick()
        }
    }

    /**
     * Zero or one face changes nothing; two or more abandon any take and return the controls to
     * the idle state.
     */
    private fun onFacesDetected(faces: List<*>) {
        when {
            faces.size > 1 -> {
                videoFragmentBinding.chronometer.visibility = View.GONE

                videoFragmentBinding.txtChronometerTotal.visibility = View.GONE;
                videoFragmentBinding.chronometer.stop()

                videoFragmentBinding.fabRecordVideo.isEnabled = true
                videoFragmentBinding.fabRecordVideo.alpha = 1.0f
                videoFragmentBinding.fabRecordVideo.visibility = View.VISIBLE
                videoFragmentBinding.fabstopVideo.visibility = View.GONE
                // Flagging the listener before closing lets it treat the recording's closing
                // events as a discard.
                activeListener?.discarded = true
                activeListener = null
                activeRecording?.close()
                activeRecording = null
                // Only the temp file is deleted, and the MediaStore entry is left untouched.
                outputFile?.delete()
                isRecording = false
                isStopRequested = false
            }
        }
    }

    /**
     * One call starts a take and the next one stops it, decided by isRecording.
     */
    fun toggleRecording() {
        var outputFile: File? = null
        try {
            // The prefix looks like yyyyMMdd_HHmmss followed by an underscore.
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()) + "_"
            var dcimDir = mActivity.cacheDir.path
            dcimDir += File.separator + "torvenor"
            val f = File(dcimDir)
            if (!f.exists()) f.mkdir()

            // createTempFile puts random digits between the prefix and ".mp4"; an IOException
            // leaves outputFile null.
            outputFile = File.createTempFile(timeStamp, ".mp4", f)
        } catch (e: IOException) {
        }
        // Replaced on every call, the stopping call included.
        this.outputFile = outputFile

        if (!isRecording) {
            videoFragmentBinding.fabRecordVideo.isEnabled = false
            videoFragmentBinding.fabRecordVideo.alpha = 0.5f

            videoFragmentBinding.chronometer.visibility = View.VISIBLE

            videoFragmentBinding.txtChronometerTotal.visibility = View.VISIBLE;
            // With the default of 10 this reads "/00:10", with 5 "/00:05", with 90 "/01:30".
            videoFragmentBinding.txtChronometerTotal.text = "/%02d:%02d".format(maxDurationSeconds / 60, maxDurationSeconds % 60)
            // Setting base to now makes the chronometer count from 00:00.
            videoFragmentBinding.chronometer.base = SystemClock.elapsedRealtime()
            videoFragmentBinding.chronometer.start()

            // The tick listener receives this fragment so it can act on the take as time passes.
            videoFragmentBinding.chronometer.onChronometerTickListener =
                MaxDurationTickListener(this)

            // Only the temp file's name is used, while the take itself is written into
            // MediaStore's external video collection; with a null file the display name is empty.
            val name = File(this.outputFile?.path ?: "").name ?: ""
            val contentValues = ContentValues().apply {
                put(MediaStore.Video.Media.DISPLAY_NAME, name)
            }

            val outputFileOptions =
                MediaStoreOutputOptions.Builder(
                    requireContext().contentResolver,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                )
                    .setContentValues(contentValues)
                    .build()

            // Without the microphone permission the method returns before the flip at the end, so
            // isRecording stays false.
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.RECORD_AUDIO
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
            val recorder = videoCapture?.let {
                val recorder = it.output
                // withAudioEnabled needs RECORD_AUDIO, which is why the check above comes first.
                recorder.prepareRecording(requireContext(), outputFileOptions).apply {
                    withAudioEnabled()
                }
            }
            // With videoCapture null nothing starts, yet isRecording still flips below.
            if (recorder != null) {
                val listener = VideoRecordEventListener(this)
                activeListener = listener
                // Recording events are delivered on the main thread.
                activeRecording = recorder.start(ContextCompat.getMainExecutor(requireContext()), listener)
            }

        } else {
            stopRecording()
        }

        isRecording = !isRecording
    }

        /**
         * The use-case fields are cleared, but the use cases stay bound to the provider until the
         * next bindCameraUseCases call unbinds them all.
         */
        fun stopRecording() {
            try {
                activeRecording?.close()
                activeRecording = null
                activeListener = null

                faceVisionProcessor?.isActive = false
                imageAnalysis = null
                preview = null
                videoCapture = null
                videoFragmentBinding.chronometer.visibility = View.GONE
                videoFragmentBinding.txtChronometerTotal.visibility = View.GONE

                videoFragmentBinding.chronometer.stop()
                videoFragmentBinding.fabRecordVideo.isEnabled = true
                videoFragmentBinding.fabRecordVideo.alpha = 1.0f
                videoFragmentBinding.fabRecordVideo.visibility = View.VISIBLE
                videoFragmentBinding.fabstopVideo.visibility = View.GONE

            } catch (e: Exception) {


                // Any failure is only printed, and the steps after the failing one are skipped.
                e.printStackTrace()
            }
    }

    /**
     * Registered in a property initializer, because the Activity Result API needs registration to
     * happen before the fragment is created.
     */
    val startForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            // Granted, the camera provider is awaited on the main executor and the camera bound
            // (DispatchRunnable kind 0); else the denied permissions go back with 1008.
            if (result.resultCode == Activity.RESULT_OK) {
                // getInstance returns a future; the runnable runs on the main thread once the
                // provider is ready.
                val provider = ProcessCameraProvider.getInstance(requireContext())
                provider.addListener(DispatchRunnable(0, this, provider), ContextCompat.getMainExecutor(requireContext()))
            } else {
                val errorCode = TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED
                // The same code is used as both response and error code, and the denied
                // permissions string comes from the result data, when there is any.
                sendResult(errorCode.errorCode, errorCode.message, errorCode.errorCode, "", result.data?.getStringExtra("permissions"))
            }
        }


    /**
     * Passes every argument straight to the activity's finishWithError.
     */
    fun sendResult(responseCode: Int, message: String,errorCode:Int,errorUrl:String?, permissions: String? = null) {
        mActivity.finishWithError(responseCode, message, errorCode, errorUrl, permissions)
    }

    /** Ends the screen with the recorded video: RESULT_OK with its URI and the module. */
    fun submitVideo() {
        // The URI comes from the shared view model, not from outputFile.
        mActivity.finishWithMedia(mlCameraWorkFlowViewModel.outputUri)
    }

        override fun onDestroy() {
            super.onDestroy()
            // The executor lives as long as the fragment, not its view, so it is shut down only
            // here.
            cameraExecutor.shutdown()
        }
}
