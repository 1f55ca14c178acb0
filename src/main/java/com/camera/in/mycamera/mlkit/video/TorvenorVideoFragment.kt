/*
 * Runs the video step's camera and recording. onCreate registers the back callback and the
 * "video_preview" result listener. onViewCreated looks up the views, fills in the total time, OTP
 * and instructions, wires the buttons and the chronometer, and asks CameraXViewModel for the
 * camera provider. The provider arrives later through CameraProviderObserver; bindUseCases and
 * setupPreview do nothing until cameraProvider is set. Recording events come back on the main
 * thread: Start runs the chronometer and a clean Finalize opens the preview, while onDestroy stops
 * the recording, the detector and the analysis thread.
 */
package com.camera.`in`.mycamera.mlkit.video

import android.content.ContentValues
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.View
import android.widget.Chronometer
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.addCallback
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.MediaStoreOutputOptions
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import `in`.torvenor.sdk.kyc.R
import `in`.torvenor.sdk.kyc.mlkit.CameraXViewModel
import `in`.torvenor.sdk.kyc.mlkit.FaceDetectorProcessor
import `in`.torvenor.sdk.kyc.mlkit.GraphicOverlay
import `in`.torvenor.sdk.kyc.mlkit.VisionProcessorBase
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The workflow's video step (action_workflow_to_video): the front camera's preview with the face
 * detector on its frames, the step's OTP and instructions; record starts and stops a recording (at
 * the step's length at most), which then shows in TorvenorVideoPreviewFragment. Its answer
 * ("video_preview") goes back to the workflow as "camera_capture" {fileUri, retake}; back gives
 * "camera_capture" with no file.
 */
class TorvenorVideoFragment : Fragment(R.layout.torvenor_video_fragment) {
    private val args: TorvenorVideoFragmentArgs by navArgs()
    var cameraProvider: ProcessCameraProvider? = null
    var lensFacing = CameraSelector.LENS_FACING_FRONT
    // Raised when the analysis is bound: its first frame gives the overlay the image's size.
    var overlayNeedsUpdate = true
    lateinit var graphicOverlay: GraphicOverlay
    var visionImageProcessor: VisionProcessorBase<*>? = null
    var videoCapture: VideoCapture<Recorder>? = null
    /**
     * Only a default; onViewCreated replaces it with the step's videoLength before any recording
     * can start.
     */
    var maxRecordingSeconds = 10
    var isRestartPending = false
    lateinit var toastText: TextView
    lateinit var toastLayout: View
    lateinit var moreInstructionText: View
    private lateinit var root: View
    private lateinit var chronometer: Chronometer
    private var preview: Preview? = null
    private var recording: Recording? = null
    /**
     * A single thread, so frames are analyzed one at a time off the main thread; it is shut down
     * in onDestroy.
     */
    private val cameraExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * These look the view up from root on each call, so they work only after onViewCreated has set
     * root; requireViewById throws when the id is missing.
     */
    fun instructionText(): TextView = root.requireViewById(R.id.torvenor_txt_user_instruction)
    fun collapsedInstructionLayout(): View = root.requireViewById(R.id.torvenor_instruction_img)
    fun expandedInstructionLayout(): View = root.requireViewById(R.id.torvenor_txt_user_instruction_more)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back leaves the step without a file (androidx/navigation/u.kt kind 1 in the first commit).
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            // Disabled before the pop, so a repeated back press during the pop is not handled
            // again and the result is not posted twice.
            isEnabled = false
            setFragmentResult("camera_capture", bundleOf("fileUri" to null))
            findNavController().popBackStack()
        }
        // Registered against the fragment itself, so the preview's answer is delivered once this
        // step is started again after the preview.
        setFragmentResultListener("video_preview", CameraResultListener(this))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        root = view
        graphicOverlay = view.requireViewById(R.id.ml_camera_graphic_overlay)
        toastText = view.requireViewById(R.id.torvenor_txt_toast)
        toastLayout = view.requireViewById(R.id.torvenor_toast_layout)
        moreInstructionText = view.requireViewById(R.id.torvenor_instruction_img_up)
        chronometer = view.requireViewById(R.id.chronometer)
        maxRecordingSeconds = args.videoLength
        // Example: a videoLength of 75 gives 75 / 60 = 1 and 75 % 60 = 15, shown as "/01:15".
        view.requireViewById<TextView>(R.id.txt_chronometer_total).text = "/%02d:%02d".format(maxRecordingSeconds / 60, maxRecordingSeconds % 60)
        // The OTP shows unless the step has none; its message is the text or the audio one by type.
        if (!args.otp.isNullOrEmpty() && args.type != "otp_none") {
            view.requireViewById<TextView>(R.id.txt_otp_torvenor).text = args.otp
            view.requireViewById<TextView>(R.id.txt_call_otp).text = if (args.type == "otp_audio") args.otpAudioMessage else args.otpTextMessage
        }
        // A null instruction list gives null here, which the TextView shows as empty text.
        val instructions = args.userInstructionList?.joinToString("\n")
        instructionText().text = args.instructionMessage
        (expandedInstructionLayout() as TextView).text = instructions
        // Posted to the main looper, so it runs on a later main-thread turn, after onViewCreated
        // has returned.
        Handler(Looper.getMainLooper()).post(InstructionRunnable(this, 0))
        view.requireViewById<ImageButton>(R.id.fabRecordVideo).setOnClickListener(RecordingClickListener(this, 0))
        view.requireViewById<ImageButton>(R.id.fabstopVideo).setOnClickListener(RecordingClickListener(this, 1))
        collapsedInstructionLayout().setOnClickListener(RecordingClickListener(this, 2))
        moreInstructionText.setOnClickListener(RecordingClickListener(this, 3))
        chronometer.onChronometerTickListener = RecordingTickListener(this)
        visionImageProcessor = FaceDetectorProcessor(requireContext(), null)
        // The provider is observed with the view's lifecycle, so the observer stops when the view
        // is destroyed.
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application))[CameraXViewModel::class.java]
            .processCameraProvider.observe(viewLifecycleOwner, CameraProviderObserver(this) as androidx.lifecycle.Observer<Any?>)
    }

    /** Binds the frame analysis (faces on the overlay) and the video capture to the front camera. */
    fun bindUseCases() {
        // Returns without binding anything until the provider has arrived.
        val provider = cameraProvider ?: return
        val selector = CameraSelector.Builder().requireLensFacing(lensFacing).build()
        val analysis = ImageAnalysis.Builder().build()
        analysis.setAnalyzer(cameraExecutor, FrameAnalyzer(this))
        overlayNeedsUpdate = true
        val recorder = Recorder.Builder().setQualitySelector(QualitySelector.from(Quality.HD)).build()
        videoCapture = VideoCapture.Builder(recorder).setCameraSelector(selector).build()
        // unbindAll also removes a preview that setupPreview bound earlier, so the preview must be
        // bound again after this call to stay on screen.
        provider.unbindAll()
        provider.bindToLifecycle(viewLifecycleOwner, selector, analysis, videoCapture)
    }

    /** Shows the camera in the preview view. */
    fun setupPreview() {
        val provider = cameraProvider ?: return
        // Unbinding the old preview first means only one Preview stays bound when this runs again.
        preview?.let { provider.unbind(it) }
        preview = Preview.Builder().build().also {
            it.setSurfaceProvider(root.requireViewById<PreviewView>(R.id.viewFinder).surfaceProvider)
            // Uses the same lens as bindUseCases; bindToLifecycle adds the preview to the use
            // cases that are already bound.
            provider.bindToLifecycle(viewLifecycleOwner, CameraSelector.Builder().requireLensFacing(lensFacing).build(), it)
        }
    }

    /** Starts a recording, or stops the running one, whose file then shows in the preview. */
    fun toggleRecording(videoCapture: VideoCapture<Recorder>) {
        // A running recording is stopped here. The field is cleared first so the next press starts
        // a new recording, and the file reaches the preview through the Finalize event, not from
        // this branch.
        recording?.let {
            recording = null
            chronometer.stop()
            it.stop()
            return
        }
        // The file is named after the current time in milliseconds and goes into the shared
        // external video collection.
        val values = ContentValues().apply { put(MediaStore.Video.Media.DISPLAY_NAME, "VID_${System.currentTimeMillis()}.mp4") }
        val options = MediaStoreOutputOptions.Builder(requireContext().contentResolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
            .setContentValues(values).build()
        // Audio is recorded with the video, and events arrive on the main executor, so
        // onRecordEvent can touch views and navigation.
        recording = videoCapture.output.prepareRecording(requireContext(), options).withAudioEnabled()
            .start(ContextCompat.getMainExecutor(requireContext())) { event -> onRecordEvent(event) }
    }

    private fun onRecordEvent(event: VideoRecordEvent) {
        if (event is VideoRecordEvent.Start) {
            // The chronometer counts from the moment recording actually starts, not from the
            // button press.
            chronometer.base = SystemClock.elapsedRealtime()
            chronometer.start()
        } else if (event is VideoRecordEvent.Finalize && !event.hasError() && lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
            findNavController().navigate(
                R.id.action_video_to_preview,
                bundleOf("filePath" to event.outputResults.outputUri, "otp" to args.otp, "otpType" to args.type)
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any recording still running. shutdown lets queued frame analysis finish but
        // accepts no new frames.
        recording?.stop()
        visionImageProcessor?.stop()
        cameraExecutor.shutdown()
    }
}
