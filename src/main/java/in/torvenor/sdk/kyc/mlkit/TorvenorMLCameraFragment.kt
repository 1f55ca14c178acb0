package `in`.torvenor.sdk.kyc.mlkit

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetectorOptions

import `in`.torvenor.sdk.gateway.viewmodel.TorvenorViewModel
import `in`.torvenor.sdk.kyc.R
import `in`.torvenor.sdk.kyc.callback.TorvenorCallbacks
import `in`.torvenor.sdk.kyc.callback.TorvenorCallbacks.TorvenorFaceListener
import `in`.torvenor.sdk.kyc.cropper.CropImage
import `in`.torvenor.sdk.kyc.cropper.CropImageView
import `in`.torvenor.sdk.kyc.mlkit.TorvenorCameraXHelper.CameraListener
import `in`.torvenor.sdk.kyc.sdk_utils.TorvenorUtil
import `in`.torvenor.sdk.kyc.shape.TorvenorRoundBorderView
import `in`.torvenor.sdk.kyc.shape.TorvenorRoundBorderView.ShapeListener

import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.random.Random

class TorvenorMLCameraFragment : Fragment(), TorvenorFaceListener, CameraListener, OnGlobalLayoutListener,
    ShapeListener {
    val args: TorvenorMLCameraFragmentArgs by navArgs()
    private lateinit var imageUri: Uri
    private lateinit var previewView: PreviewView
    private lateinit var graphicOverlay: GraphicOverlay
    private lateinit var capture_button: FloatingActionButton
    private lateinit var btn_retake: MaterialButton
    private lateinit var btn_use_this: MaterialButton
    private var torvenorCameraXHelper: TorvenorCameraXHelper? = null
    private lateinit var lnr_retake_layout: LinearLayout
    private var capture_instruction_msg: String? = null
    private lateinit var cameraProvider: ProcessCameraProvider
    private var torvenorRoundBorderView: TorvenorRoundBorderView? = null
    lateinit var shapeBoundingBox: RectF
    /**
     * Zero until onShapeCreated runs. shapeBoundingBox is lateinit, so detectFace and
     * detectLiveness must not run before the shape exists.
     */
    private var shapeBottom = 0
    private var shapeRight = 0
    lateinit var faceBoundingBox: Rect
    private lateinit var mActivity: AppCompatActivity
    private var isAutoCapture = false
    private var isLiveDetectionON = false
    private var numberOfDetection = 0
    private var cameraID = -1
    private lateinit var torvenor_close_screen: ImageView
    private lateinit var torvenor_lnr_direction_layout: LinearLayout
    private lateinit var torvenor_direction_icon: ImageView
    private lateinit var torvenor_direction_left: ImageView
    private lateinit var torvenor_txt_message: TextView
    private lateinit var torvenor_progress_direction: ProgressBar
    private lateinit var torvenor_txt_capture: TextView
    private lateinit var torvenor_img_preview: ImageView
    private lateinit var torvenor_txt_description: TextView
    private lateinit var torvenor_lnr_error: LinearLayout
    private lateinit var torvenor_txt_message1: TextView
    private lateinit var torvenor_txt_message2: TextView
    private var preFaceDetectMessageOne: String? = null
    private var preFaceDetectMessageTwo: String? = null
    private var description: String? = null
    private var tempMessage = ""
    private var isRetakeBack = false
    private var isbackRequired = false
    private var isSelfie = false
    private var isFaceDetection = false
    private var takeBackSide = false
    private var frontBitmap: Uri? = null
    private var backBitmap: Uri? = null
    private var isAutoCaptureSaved = false
    private var autoCapturedUri: Uri? = null

    private var isCropping = false
    private var reDrawMask = false
    private var fixRatio = false
    private var onBackPressedCallback: OnBackPressedCallback? = null

    private var isLookedLeft = true
    private var isLookedRight = true
    private var isSmileFace = true
    private var isLookedDown = true
    private var isLookedUP = true
    private var isEyesOpen = false
    private val liveDetectionList = ArrayList<DetectionType>()
    private var selectedLiveness = ArrayList<DetectionType>()
    private var isClicked = false

    private val torvenorViewModel: TorvenorViewModel by activityViewModels()
    private var requestCode : Int = -1

    private val launchTorvenorActivityForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        receivedOnActivityResult(requestCode, result.resultCode, result.data)
        // Reset so a later result is not matched against the last crop request.
        this.requestCode =  -1
    }

    private var ratioX = 1.0f
    private var ratioY = 1.0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Disabled before popping so this callback does not handle the back press again.
                this.isEnabled = false
                // A null fileUri tells the listener the screen closed without a photo;
                // sendImageUri uses the same key with a real Uri.
                this@TorvenorMLCameraFragment.setFragmentResult("camera_capture", bundleOf("fileUri" to null))
                this@TorvenorMLCameraFragment.findNavController().popBackStack()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressedCallback!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mActivity = activity as AppCompatActivity
        val view: View = inflater.inflate(R.layout.fragment_torvenor_camera_x, container, false)
        bundleData()
        initViewModelProvider()
        initView(view)
        return view
    }

    private fun initViewModelProvider() {
        val cameraProviderViewModel: CameraXViewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(mActivity.application)
        ).get(CameraXViewModel::class.java)
        // Observed with the view as owner; each provider emission rebuilds the helper and
        // starts the camera.
        cameraProviderViewModel.processCameraProvider.observe(viewLifecycleOwner) { provider: ProcessCameraProvider ->
            cameraProvider = provider
            initializeCamera()
        }
    }

    private fun bundleData() {
        cameraID = args.cameraSide
        isLiveDetectionON = args.liveness
        numberOfDetection = args.detectionNumber
        description = args.description
        preFaceDetectMessageOne = args.preFaceDetectMessageOne
        preFaceDetectMessageTwo = args.preFaceDetectMessageTwo
        isSelfie = args.isSelfie
        isbackRequired = args.isbackRequired
        isRetakeBack = args.isRetake
        isFaceDetection  = args.isFaceDetection
        // Auto-capture is tied to liveness: without liveness steps it stays off and capture is
        // manual.
        isAutoCapture = isLiveDetectionON
    }

    private fun initView(view: View) {
        previewView = view.requireViewById(R.id.preview_view)
        graphicOverlay = view.requireViewById(R.id.graphic_overlay)
        capture_button = view.requireViewById(R.id.capture_button)
        lnr_retake_layout = view.requireViewById(R.id.lnr_retake_layout)
        btn_retake = view.requireViewById(R.id.btn_retake)
        btn_use_this = view.requireViewById(R.id.btn_use_this)
        torvenor_close_screen = view.requireViewById(R.id.torvenor_close_screen)
        torvenor_lnr_direction_layout = view.requireViewById(R.id.torvenor_lnr_direction_layout)
        torvenor_direction_icon = view.requireViewById(R.id.torvenor_direction_icon)
        torvenor_direction_left = view.requireViewById(R.id.torvenor_direction_left)
        torvenor_txt_message = view.requireViewById(R.id.torvenor_txt_message)
        torvenor_txt_capture = view.requireViewById(R.id.torvenor_txt_capture)
        torvenor_progress_direction = view.requireViewById(R.id.torvenor_progress_direction)
        torvenor_img_preview = view.requireViewById(R.id.torvenor_img_preview)
        torvenor_txt_description = view.requireViewById(R.id.torvenor_txt_description)

        torvenor_lnr_error = view.requireViewById(R.id.torvenor_lnr_error)
        torvenor_txt_message1 = view.requireViewById(R.id.torvenor_txt_message1)
        torvenor_txt_message2 = view.requireViewById(R.id.torvenor_txt_message2)
        // Sizes are known only after layout, so the mask is built in onGlobalLayout.
        previewView.getViewTreeObserver().addOnGlobalLayoutListener(this)
        torvenorRoundBorderView = TorvenorRoundBorderView(mActivity, this)
        capture_button.hide()
        torvenor_img_preview.visibility = View.GONE
        enableCapture(null)
        initializeOnClick()
        torvenor_txt_description.visibility = View.GONE
        torvenor_lnr_error.visibility = View.GONE
        setInstructions()
        if (isSelfie) {
            TorvenorCallbacks.getInstance().listenFaceDetection(this)
            capture_instruction_msg = "Position your face in the circle"
            addDetectionType()
            enableCapture(null)
            // Chosen once per created view. When numberOfDetection is 6 or more, the whole list is
            // used as is. Zero gives no steps, so auto-capture never fires.
            selectedLiveness = selectRandomElements(liveDetectionList, numberOfDetection)
        }
        try {
            // A resource id must be positive to be used. If both are set, the hex tint below
            // overrides it. Color.parseColor throws on an unknown string, and that is swallowed,
            // so the buttons keep their layout tint.
            if (torvenorViewModel.config?.theme?.primaryColor != null && torvenorViewModel.config?.theme?.primaryColor!! > 0) {
                val primaryColor: ColorStateList? = ContextCompat.getColorStateList(
                    requireContext(),
                    torvenorViewModel.config?.theme?.primaryColor!!
                )
                capture_button.setSupportBackgroundTintList(primaryColor)
                ViewCompat.setBackgroundTintList(btn_retake, primaryColor)
                ViewCompat.setBackgroundTintList(btn_use_this, primaryColor)
            }
            if (!TextUtils.isEmpty(torvenorViewModel.config?.theme?.primaryColorHex)) {
                val primaryColorHex: ColorStateList = ColorStateList.valueOf(Color.parseColor(torvenorViewModel.config?.theme?.primaryColorHex))
                capture_button.setSupportBackgroundTintList(primaryColorHex)
                ViewCompat.setBackgroundTintList(btn_retake, primaryColorHex)
                ViewCompat.setBackgroundTintList(btn_use_this, primaryColorHex)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Initializes click listeners for various UI components.
     */
    private fun initializeOnClick() {
        // Handles the click event for the 'btn_use_this' button.
        btn_use_this.setOnClickListener { it: View ->
            if (isSelfie) {
                // Outside live mode, or once the liveness steps were passed (auto-captured), send the captured image URI back.
                if (!isLiveDetectionON || autoCapturedUri != null) {
                    // Selfies skip cropping. With liveness on, nothing is sent before the liveness steps are done.
                    sendImageUri(imageUri)
                }
            } else {
                cropImage(imageUri)
            }
        }
        // Handles the click event for the 'btn_retake' button.
        btn_retake.setOnClickListener { v: View? ->
            reTake()
        }
        capture_button.setOnClickListener { view ->
            // Call takePhoto() only if the torvenorCameraXHelper instance is not null.
            torvenorCameraXHelper?.takePhoto()
        }
        // Handles the click event for the 'torvenor_close_screen' button.
        torvenor_close_screen.setOnClickListener { it: View ->
            // Call the default back press handler.
            mActivity.onBackPressed()
        }
    }

    /**
     * Restarts the camera for a new capture.
     */
    private fun reTake() {
        try {
            // The border view was removed when the preview was shown, so it is added again before
            // the camera restarts.
            if (reDrawMask) onGlobalLayout()
            torvenorCameraXHelper?.startCamera()
            disableRetakeUI()
        } catch (e: Exception) {
            Toast.makeText(requireContext(), e.message ?: "Something went wrong", Toast.LENGTH_SHORT).show()
            // Leaves through the back path, so the caller gets a null result.
            onBackPressedCallback?.handleOnBackPressed()
        }
    }

    override fun bindToLifecycleAnalysis(
        cameraProvider: ProcessCameraProvider,
        cameraSelector: CameraSelector,
        imageCapture: ImageCapture,
        analysis: ImageAnalysis
    ) {
        // The camera follows this fragment's lifecycle and stops when it stops.
        cameraProvider.bindToLifecycle(this, cameraSelector, imageCapture, analysis)
    }

    override fun bindToLifecyclePreview(
        cameraProvider: ProcessCameraProvider,
        cameraSelector: CameraSelector,
        preview: Preview
    ) {
        cameraProvider.bindToLifecycle(this, cameraSelector, preview)
    }

    /**
     * Callback method invoked when the face module fails to load.
     */
    override fun onFaceModuleLoadFailur() {
        enableCapture()
    }

    /**
     * Callback method invoked when a global layout event occurs.
     *
     */
    override fun onGlobalLayout() {
        // Cleared first so reTake and onResume redraw the mask only once per removal.
        reDrawMask = false
        // Remove the global layout listener to avoid multiple callbacks.
        previewView.getViewTreeObserver().removeOnGlobalLayoutListener(this)
        // Adjust the preview view size after the layout is complete.
        val params = previewView.getLayoutParams()
        params.width = previewView.width
        params.height = previewView.height
        // The border view is added next with these same params, and addView throws if the view
        // still has a parent. enableRetakeUI removes it and sets reDrawMask, so this only runs
        // again after that removal.
        previewView.setLayoutParams(params)
        // Add the TorvenorRoundBorderView to visualize focus area.
        (previewView.parent as RelativeLayout).addView(
            torvenorRoundBorderView,
            previewView.getLayoutParams()
        )
        // Calculate the radius for the focus area based on preview size.
        val radius = min(previewView.width, previewView.height) * 100 / 2 / 100
        torvenorRoundBorderView!!.setRadius(radius)
        // Customize the mask color and draw the rectangle if in "selfie" mode.
        torvenorRoundBorderView!!.setMaskColor(0x77000000)
        torvenorRoundBorderView!!.setDrawRectangle(isSelfie)
        // A manual selfie gets the blue frame straight away. Documents and face-detected selfies
        // start white until a face is found.
        if (isSelfie && !isFaceDetection) torvenorRoundBorderView!!.setFrameColor("#0060AB".toColorInt()) else torvenorRoundBorderView!!.setFrameColor(Color.WHITE)
        // Finalize the focus area shape.
        torvenorRoundBorderView!!.turnRound()
    }

    /**
     * Invoked when the shape of the TorvenorRoundBorderView is created.
     *
     */
    override fun onShapeCreated(shapeBoundingBox: RectF) {
        // Store the RectF instance.
        this.shapeBoundingBox = shapeBoundingBox
        // Calculate the bottom limit used for face detection.
        this.shapeBottom = (this.shapeBoundingBox.bottom / 1.8).roundToInt()
        // Calculate the right limit used for face detection.
        this.shapeRight = (this.shapeBoundingBox.right / 1.8).roundToInt()
    }

    /**
     * Handles the result of a camera operation.
     *
     */
    override fun onImageCaptured(uri: Uri) {
        // Check if this capture was triggered by auto-capture.
        if (isAutoCaptureSaved) {
            // Reset the auto-capture flag and save the URI.
            isAutoCaptureSaved = false
            // An auto-captured photo is only stored. The camera restarts through reTake and no
            // preview or retake buttons are shown.
            autoCapturedUri = uri
            // Call a function to handle the re-take process.
            reTake()
        } else {
            // Save the captured image URI.
            imageUri = uri

            // Redraw the mask on the next retake.
            reDrawMask = true
            // Hide the capture instruction.
            torvenor_txt_capture.visibility = View.GONE
            // Show the preview of the captured image.
            torvenor_img_preview.visibility = View.VISIBLE
            // Enable the "re-take" UI.
            enableRetakeUI()
        }
    }

    /**
     * Logs camera errors.
     *
     */
    override fun onCameraError(error: String?) {
        Log.d("Torvenor", "ML_Camera $error")
    }

    // selfie Detection
    override fun faceDetected(facesInFrame: List<Face>) {
        // Check if one or more faces are detected in the frame and if live detection is enabled.
        if (facesInFrame.size > 0 && isLiveDetectionON) {
            // Only one liveness step is prompted per frame, always in this fixed order (blink,
            // smile, right, up, down, left), whatever order selectRandomElements returned. A step
            // is pending while its flag is true; the blink is the exception, pending while
            // isEyesOpen is false. Steps not in selectedLiveness are skipped even though their
            // flags stay true.
            if (!isEyesOpen && selectedLiveness.contains(DetectionType.EYE_BLINK)) {
                updateMessage(torvenor_txt_message, "Blink your eyes", null)
                detectLiveness(facesInFrame, DetectionType.EYE_BLINK)
                return
            }
            if (isSmileFace && selectedLiveness.contains(DetectionType.SMILE)) {
                updateMessage(torvenor_txt_message, "Smile please", null)
                detectLiveness(facesInFrame, DetectionType.SMILE)
                return
            }
            if (isLookedRight && selectedLiveness.contains(DetectionType.LOOK_RIGHT)) {
                updateMessage(torvenor_txt_message, "Look over right shoulder", torvenor_direction_icon)
                detectLiveness(facesInFrame, DetectionType.LOOK_RIGHT)
                return
            }
            if (isLookedUP && selectedLiveness.contains(DetectionType.LOOK_UP)) {
                updateMessage(torvenor_txt_message, "Look up side", null)
                detectLiveness(facesInFrame, DetectionType.LOOK_UP)
                return
            }
            if (isLookedDown && selectedLiveness.contains(DetectionType.LOOK_DOWN)) {
                updateMessage(torvenor_txt_message, "Look down Side", null)
                detectLiveness(facesInFrame, DetectionType.LOOK_DOWN)
                return
            }
            if (isLookedLeft && selectedLiveness.contains(DetectionType.LOOK_LEFT)) {
                updateMessage(torvenor_txt_message, "Look left Side", torvenor_direction_left)
                detectLiveness(facesInFrame, DetectionType.LOOK_LEFT)
                return
            }
            // Every selected step is done at this point. While auto-capture is still on, UNKNOWN
            // matches no step and only re-checks the capture condition. Once capturePicture clears
            // isAutoCapture, frames fall through to manual capture.
            if (isAutoCapture) {
                detectLiveness(facesInFrame, DetectionType.UNKNOWN)
            } else {
                torvenor_lnr_direction_layout.visibility = View.GONE
                torvenor_direction_icon.visibility = View.GONE
                torvenor_direction_left.visibility = View.GONE
                capture_button.show()
                if (detectFace(facesInFrame)) {
                    enableCapture(facesInFrame)
                } else {
                    enableCapture(null)
                }
            }
        } else {
            // No face in the frame or live detection disabled; hide the direction UI.
            torvenor_lnr_direction_layout.visibility = View.GONE
            // Check if a face is detected in the frame and enable capture button.
            if (detectFace(facesInFrame)) {
                enableCapture(facesInFrame)
            } else {
                enableCapture(null)
            }
        }
    }

    /**
     * Updates a TextView with a given message and an optional icon.
     */
    fun updateMessage(tvText: TextView, msg: String, msgView: View?) {
        // The text changes only when it differs from the last shown message, and only after 1.5 s.
        // tempMessage is updated inside the delayed task, not here.
        if (msg != tempMessage) {
            Handler(Looper.getMainLooper()).postDelayed({
                this@TorvenorMLCameraFragment.tempMessage = msg
                tvText.text = msg

                // Manage the visibility of the direction icon views
                if (msgView != null && msgView.id == R.id.torvenor_direction_icon) {
                    torvenor_direction_icon.visibility = View.VISIBLE
                    torvenor_direction_left.visibility = View.GONE
                } else if (msgView != null && msgView.id == R.id.torvenor_direction_left) {
                    torvenor_direction_left.visibility = View.VISIBLE
                    torvenor_direction_icon.visibility = View.GONE
                } else {
                    torvenor_direction_left.visibility = View.GONE
                    torvenor_direction_icon.visibility = View.GONE
                }
            }, 1500)
        }
    }

    /**
     * Checks if any of the detected faces are within a specific bounding box.
     *
     * @param facesInFrame list of detected faces.
     * @return true if any of the detected faces fall within the specified boundaries.
     */
    fun detectFace(facesInFrame: List<Face>): Boolean {
        var isDetected = false

        for (f in facesInFrame) {
            // A face counts when its left edge is past the shape's left, its top lies between 100
            // and the shape's top (exclusive), its bottom is above shapeBottom and its right edge
            // is before shapeRight. One matching face is enough, and an empty list gives false.
            if ((f.boundingBox.left > shapeBoundingBox.left) &&
                    (f.boundingBox.top < shapeBoundingBox.top &&
                            f.boundingBox.top > 100) &&
                    (shapeBottom > f.boundingBox.bottom) &&
                    (f.boundingBox.right < shapeRight)
            ) {
                isDetected = true
            }
        }
        return isDetected
    }

    fun detectLiveness(faces: List<Face>, type: DetectionType): Boolean {
        var isFaceDetected = false
        // Loop through each detected face to check its liveness
        for (face in faces) {
            // Store the bounding box of the detected face
            faceBoundingBox = face.boundingBox

            // Check if the bounding box lies within the designated shape's bounds
            isFaceDetected =
                (faceBoundingBox.left > shapeBoundingBox.left) && (faceBoundingBox.top < shapeBoundingBox.top && faceBoundingBox.top > 100) && (shapeBottom > faceBoundingBox.bottom) && (faceBoundingBox.right < shapeRight)

            // If the face is within the shape
            if (isFaceDetected) {
                torvenor_txt_capture.visibility = View.GONE
                torvenor_lnr_direction_layout.visibility = View.VISIBLE
                torvenorRoundBorderView!!.setFrameColor("#0060AB".toColorInt())

                // Head yaw
                val headRotationY: Float = face.headEulerAngleY
                // Head pitch
                val headRotationX: Float = face.headEulerAngleX

                // Evaluate different liveness conditions
                if (headRotationY >= 25.0f && type == DetectionType.LOOK_LEFT) {
                    this@TorvenorMLCameraFragment.torvenor_progress_direction.visibility = View.GONE
                    this@TorvenorMLCameraFragment.torvenor_direction_left.visibility = View.GONE
                    isLookedLeft = false
                    TorvenorUtil.doVibration(mActivity)
                } else if (headRotationY <= -25.0f && type == DetectionType.LOOK_RIGHT) {
                    isLookedRight = false
                    this@TorvenorMLCameraFragment.torvenor_direction_icon.visibility = View.GONE
                    TorvenorUtil.doVibration(mActivity)
                } else if (headRotationX >= 8.0f && type == DetectionType.LOOK_UP) {
                    isLookedUP = false
                    TorvenorUtil.doVibration(mActivity)
                } else if (headRotationX <= -8.0f && type == DetectionType.LOOK_DOWN) {
                    isLookedDown = false
                    TorvenorUtil.doVibration(mActivity)
                } else if (face.smilingProbability != null && face.smilingProbability!! >= 0.7 && type == DetectionType.SMILE) {
                    isSmileFace = false
                    TorvenorUtil.doVibration(mActivity)
                }
                // A blink is both eyes at or below 0.4 open probability in the same frame. A null
                // probability for either eye never counts.
                if (type == DetectionType.EYE_BLINK && face.rightEyeOpenProbability != null && face.rightEyeOpenProbability!! <= 0.4) {
                    if (face.leftEyeOpenProbability != null && face.leftEyeOpenProbability!! <= 0.4) {
                        isEyesOpen = true
                        TorvenorUtil.doVibration(mActivity)
                    }
                }
                // Auto-capture once a liveness step is done and the head faces the camera
                if (!(isSmileFace && isLookedDown && isLookedUP && isLookedLeft && isLookedRight && !isEyesOpen)
                    && (headRotationY > -10.0f && headRotationY < 15.0f && (headRotationX > -10.0f && headRotationX < 15.0f)) && isAutoCapture) {
                    capturePicture()
                }
            } else {
                torvenor_lnr_direction_layout.visibility =
                    View.GONE // If the face is not detected, hide the instruction view
                enableCapture(null) // Reset the capture state
            }
        }
        // Always returns true; callers rely on the flags, not on this value.
        return true
    }

    /**
     * Enables the capture functionality based on the face detection results.
     *
     * @param facesInFrame List of detected faces in the current frame. Pass null to reset capture state.
     */
    fun enableCapture(facesInFrame: List<Face>?) {
        // Make the capture instruction visible
        torvenor_txt_capture.visibility = View.VISIBLE

        // If face(s) are detected
        if (facesInFrame != null && facesInFrame.size > 0) {
            // Enable capture
            capture_button.isEnabled = true

            // Here the theme's resource colour wins over the hex colour, while initView applies
            // the hex tint last. Neither colour set falls back to the default blue, and a bad hex
            // string is caught.
            try {
                // Change the border color to theme's primary color if available
                if (torvenorViewModel.config?.theme?.primaryColor != null && torvenorViewModel.config?.theme?.primaryColor!! > 0
                ) {
                    torvenorRoundBorderView!!.setFrameColor(resources.getColor(torvenorViewModel.config?.theme!!.primaryColor))
                } else if (!TextUtils.isEmpty(torvenorViewModel.config?.theme?.primaryColorHex)) {
                    torvenorRoundBorderView!!.setFrameColor(Color.parseColor(torvenorViewModel.config?.theme?.primaryColorHex))
                } else {
                    // Use default blue color
                    torvenorRoundBorderView!!.setFrameColor("#0060AB".toColorInt())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Update the instructional text
            capture_instruction_msg = "Capture Selfie"
            torvenor_txt_capture.text = capture_instruction_msg
            capture_button.show()
            setDescription()
        } else {
            // Documents can always be captured. The label follows the side being taken, and a
            // retake of the back counts as the back side.
            if (!isSelfie) {
                // If not in selfie mode
                capture_button.isEnabled = true
                capture_instruction_msg = if (takeBackSide || isRetakeBack) "Back Side" else "Front Side"
                torvenor_txt_capture.textSize = 18f
                torvenor_txt_capture.isAllCaps = true
                torvenor_txt_capture.text = capture_instruction_msg
                capture_button.show()
                setDescription()
            } else {
                if (!isFaceDetection){
                    capture_button.isEnabled = true
                    torvenorRoundBorderView!!.setFrameColor("#0060AB".toColorInt())
                    capture_instruction_msg = "Position your face in the circle\n& capture Selfie"
                    torvenor_txt_capture.text = capture_instruction_msg
                    capture_button.show()
                    setDescription()
                }else {
                    // With face detection on, capture stays disabled until faceDetected sees a
                    // face inside the circle.
                    capture_button.isEnabled = false
                    capture_instruction_msg = "Position your face in the circle"
                    torvenor_txt_capture.text = capture_instruction_msg
                    torvenorRoundBorderView!!.setFrameColor("#F5F5F5".toColorInt())
                    capture_button.hide()
                    setInstructions()
                }
            }
        }
    }

    /**
     * Enables the capture button without condition checks.
     */
    fun enableCapture() {
        // Enable the capture button.
        capture_button.isEnabled = true
        // Set the color of the rounded border view to a specified color.
        torvenorRoundBorderView!!.setFrameColor("#0060AB".toColorInt())
        // Set a Instructional message for the user.
        capture_instruction_msg = "Position your face in the circle\n& capture Selfie"
        // Update the text view with the new message.
        torvenor_txt_capture.text = capture_instruction_msg
        capture_button.show()
        // Show the description, if any.
        setDescription()
    }

    /**
     * Method to reset the liveness detection flags to their initial state.
     */
    fun resetLiveness() {
        isLookedLeft = true
        isLookedRight = true
        isSmileFace = true
        isLookedDown = true
        isLookedUP = true
        // isEyesOpen is not reset here, so a finished blink stays finished across retakes and
        // pauses.
        isClicked = false
    }

    fun capturePicture() {
        torvenorCameraXHelper?.let {
            // Both flags are set before takePhoto. onImageCaptured must see isAutoCaptureSaved,
            // and clearing isAutoCapture stops later frames from firing more captures while this
            // one is saved.
            isAutoCaptureSaved = true
            isAutoCapture = false
            it.takePhoto()
        }
    }

    private fun disableRetakeUI() {
        lnr_retake_layout.visibility = View.GONE
        torvenor_lnr_direction_layout.visibility = View.VISIBLE
        torvenor_txt_message.text = ""
        torvenor_direction_icon.visibility = View.GONE
        torvenor_direction_left.visibility = View.GONE
        tempMessage = ""
        torvenor_img_preview.visibility = View.GONE
        enableCapture(null)
    }

    /**
     * Enables UI elements for retake functionality.
     */
    private fun enableRetakeUI() {
        Handler(Looper.getMainLooper()).post {
            capture_button.hide()
        }
        lnr_retake_layout.visibility = View.VISIBLE
        (previewView.getParent() as RelativeLayout).removeView(torvenorRoundBorderView)
        resetLiveness()
    }

    private fun sendImageUri(uri: Uri) {
        // Disable the back press callback.
        onBackPressedCallback?.isEnabled = false
        // Notify interested parties (like other fragments or activities) that a camera capture event has occurred.
        setFragmentResult("camera_capture", bundleOf("fileUri" to uri))

        // Pop the back stack to navigate back or to another fragment/activity.
        findNavController().popBackStack()
    }

    /**
     * Initialize the TorvenorCameraXHelper.
     * This function sets up the camera preview and starts the camera with specific settings.
     */
    private fun initializeCamera() {
        try {
            // Set the classification mode based on live detection being enabled.
            val classificationMode: Int = if (isLiveDetectionON) {
                FaceDetectorOptions.CLASSIFICATION_MODE_ALL
            } else {
                FaceDetectorOptions.CLASSIFICATION_MODE_NONE
            }

            // Face detection is requested only for selfies that ask for it. Documents never use
            // it.
            val detectionTypeStr = if (isSelfie) {
                if (isFaceDetection) "Face_Detection" else "NOT_REQUIRED"
            } else {
                "NOT_REQUIRED"
            }

            torvenorCameraXHelper = TorvenorCameraXHelper.Builder()
                .withContext(mActivity)
                .setCameraId(cameraID)
                .setOverlay(graphicOverlay)
                .setPreview(previewView)
                .setDetectionType(detectionTypeStr)
                .setCameraProvider(cameraProvider)
                .setCameraListener(this)
                .setCameraLivePort(isLiveDetectionON)
                .setClassificationMode(classificationMode)
                .build()
            torvenorCameraXHelper!!.startCamera()
        } catch (e: Exception) {
            Toast.makeText(requireContext(), e.message ?: "Something went wrong", Toast.LENGTH_SHORT).show()
            e.printStackTrace()
            onBackPressedCallback?.handleOnBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            if (!isCropping) {
                // The helper is null on the first resume because the provider arrives later
                // through the view model. This restarts the camera only on later resumes.
                if (reDrawMask) onGlobalLayout()
                torvenorCameraXHelper?.let {
                    it.startCamera()
                    disableRetakeUI()
                }
            }
        } catch (e: Exception) {
            Toast.makeText(requireContext(), e.message ?: "Something went wrong", Toast.LENGTH_SHORT).show()
            onBackPressedCallback?.handleOnBackPressed()
        }
    }

    /**
     * Lifecycle event associated with when the fragment is no longer visible to the user but may still be in memory.
     */
    override fun onPause() {
        super.onPause()
        torvenorCameraXHelper?.let {
            it.stopVisionProcessor()
            resetLiveness()
            // The capture UI is reset on pause except during cropping, when the retake screen must
            // stay for the result.
            if (!isCropping) enableCapture(null)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        torvenorCameraXHelper?.stopVisionProcessor()
    }

    /**
     * 1. Set up properties like image ratio, whether to maintain that ratio, and whether guidelines are shown.
     * 2. Launch the crop activity and wait for the result.
     *
     * @param uri The Uri of the image to be cropped.
     */
    fun cropImage(uri: Uri) {
        // Check if the object is of a selfie type.
        if (!isSelfie) {
            // Set the aspect ratio for non-selfie images.
            ratioX = 4.0f
            ratioY = 2.5f
            // Maintain the aspect ratio during cropping.
            fixRatio = true
        }

        // Remember the request so the result can be handled.
        this.requestCode = 203
        // While true, onResume and onPause leave the camera and capture UI alone, so coming back
        // from the crop screen does not restart capture. Only the back-side path sets it false
        // again.
        isCropping = true
        // Create a CropImage activity builder with the image Uri.
        val activityBuilder = CropImage.activity(imageUri)
            .setAspectRatio(ratioX, ratioY)
            .setFixAspectRatio(fixRatio)
        // Show the grid guidelines.
        activityBuilder.setGuidelines(CropImageView.Guidelines.ON)

        // Start the activity.
        activityBuilder.start(launchTorvenorActivityForResult, mActivity, this)
    }

    /**
     * Receive the result from a launched activity.
     *
     */
    fun receivedOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 203 is the request code of the crop activity.
        if (requestCode == 203) {
            // Use the CropImage class to get the result of the activity
            val result = CropImage.getActivityResult(data)

            // Check if the resultCode from the activity is RESULT_OK
            if (resultCode == Activity.RESULT_OK) {
                // Get the Uri of the cropped image.
                val resultUri = result.uri

                // Check to see if it's the back side of the image being taken.
                // If it's the first image or selfie, set the front image; otherwise, set the back image.
                if ((!takeBackSide && !isRetakeBack)) {
                    frontBitmap = resultUri
                } else {
                    backBitmap = resultUri
                }

                // Decide the next step based on certain conditions.
                if (isbackRequired && !takeBackSide && !isSelfie) {
                    takeBackSide = true
                    // Alter state of being in cropping mode.
                    isCropping = false
                    // Disable retake UI elements.
                    disableRetakeUI()
                } else {
                    // Send the Uri of the image for further processing.
                    sendImageUri(resultUri!!)
                }
            }
        }
    }

    /**
     * The function selectRandomElements aims to randomly select a specified number of elements (numberOfElements)
     * from an ArrayList of detection types (list). If the number of elements to be selected is greater than or
     * equal to the size of the list, the function returns the entire list.
     *
     * @param list             ArrayList of detection types from which elements are to be selected.
     * @param numberOfElements The number of random elements to be selected from the list.
     * @return An ArrayList containing the randomly selected elements.
     */
    fun selectRandomElements(list: ArrayList<DetectionType>, numberOfElements: Int): ArrayList<DetectionType> {
        // Check if the number of elements to be selected is greater than or equal to the list size
        if (numberOfElements >= list.size) {
            // If true, return the entire list
            return list
        }

        // Create an ArrayList to hold the randomly selected elements
        val randomElements = ArrayList<DetectionType>()

        // Use the default Random for generating random index values
        val random = Random.Default

        // Get the current size of the list
        val listSize = list.size

        // Add randomly selected elements to randomElements until it reaches the specified size (numberOfElements)
        while (randomElements.size < numberOfElements) {
            // Generate a random index within the bounds of the list
            val randomIndex = random.nextInt(listSize)
            // Fetch the element at the generated random index
            val randomElement = list[randomIndex]
            // Add the randomly selected element to randomElements only if it is not already there
            if (!randomElements.contains(randomElement)) {
                randomElements.add(randomElement)
            }
        }

        // Return the ArrayList of randomly selected elements
        return randomElements
    }

    /**
     * Adds the types of live detection to a list.
     */
    fun addDetectionType() {
        // Cleared first so recreating the view does not add duplicate types.
        liveDetectionList.clear()
        liveDetectionList.add(DetectionType.EYE_BLINK)
        liveDetectionList.add(DetectionType.LOOK_DOWN)
        liveDetectionList.add(DetectionType.LOOK_LEFT)
        liveDetectionList.add(DetectionType.LOOK_RIGHT)
        liveDetectionList.add(DetectionType.LOOK_UP)
        liveDetectionList.add(DetectionType.SMILE)
    }

    /**
     * Function to set a description in a TextView.
     */
    fun setDescription() {
        // Check if the 'description' variable (which is assumed to be a nullable String Type) is not null
        if (description != null) {
            // Check if the 'description' is not just empty spaces
            if (description!!.trim().length > 0) {
                // Get the Main Looper to make sure operations are done on the UI thread
                Handler(Looper.getMainLooper()).post {
                    // Make the TextView visible
                    torvenor_txt_description.visibility = View.VISIBLE

                    // Set the TextField in error layout GONE
                    torvenor_lnr_error.visibility = View.GONE

                    // Set the text of the TextView to the 'description'
                    torvenor_txt_description.text = description
                }
            }
        }
    }

    /**
     * Function to set instructions based on predefined message variables.
     */
    fun setInstructions() {
        // Check if 'preFaceDetectMessageOne' is null or not
        if (preFaceDetectMessageOne != null) {
            // If 'preFaceDetectMessageOne' is not blank, execute the following
            if (preFaceDetectMessageOne!!.trim().length > 0) {
                // Posted like setDescription, so whichever of the two was posted last decides
                // between the description and the instruction panel.
                Handler(Looper.getMainLooper()).post {
                    torvenor_txt_description.visibility = View.GONE
                    torvenor_lnr_error.visibility = View.VISIBLE
                    torvenor_txt_message1.text = preFaceDetectMessageOne
                    torvenor_txt_message2.text = preFaceDetectMessageTwo
                }
            }
        }
    }

    /**
     * An enumeration representing various types of face detections that can be performed.
     *
     * Each constant represents a unique type of detection action that the user might be prompted to do
     * as part of a verification or authentication process.
     *
     */
    enum class DetectionType {
        /**
         * UNKNOWN matches no liveness step and is only used to re-check auto-capture.
         */
        LOOK_RIGHT, LOOK_LEFT, LOOK_UP, LOOK_DOWN, SMILE, EYE_BLINK, UNKNOWN
    }
}
