/*
 * Runs a capture flow for an identity-verification image or video inside a host activity. It asks
 * a permissions activity for access, then for images lets the user choose between a storage picker
 * and the camera app, and for video goes straight to the picker. Images are cropped, and the final
 * file URI, compressed when possible, is returned. State passes between steps through the
 * activity-scoped NativeCameraViewModel (imageUri, filePaths, firstRun) and through tempFile,
 * which is kept across instance-state saves. onCreate starts the flow before any view exists, and
 * onResume binds the preview views. Results arrive in the registered launchers; crop, video and
 * permission results go to ResultCallback.
 */
package com.torvenor.kyc_native_camera.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.media.ExifInterface
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.torvenor.digioimageprocess.cropper.CropGuidelines
import com.torvenor.torvenor_permissions.PermissionsActivity
import com.torvenor.kyc_native_camera.R
import com.torvenor.kyc_native_camera.viewmodel.NativeCameraViewModel
import com.torvenor.kyc_native_camera.ImageCompressor
import com.torvenor.digioimageprocess.cropper.CropImageBuilder
import `in`.torvenor.sdk.gateway.enums.ModuleType
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class NativeCameraFragment : Fragment() {

    /**
     * Taken from the activity's ViewModelProvider in onCreate, so it survives fragment recreation
     * and is shared with anything else scoped to that activity.
     */
    lateinit var nativeCameraWorkflowViewModel: NativeCameraViewModel
    internal var rootView: View? = null
    /**
     * Stays false (video) unless launchMediaSelection finds a file path containing "image"; it
     * drives picker MIME types, button labels and which permissions are requested.
     */
    internal var isImage = false // True if processing image, false for video.
    internal var previewImage: ImageView? = null // ImageView to preview captured content.
    private var retakeButton: Button? = null // Button to retake image or video.
    private var useButton: Button? = null // Button to use current captured content.
    private var activeDialog: AlertDialog? = null
    /**
     * Records whether activeDialog was showing when onStop dismissed it, so onStart can show it
     * again.
     */
    private var dialogHiddenOnStop = false
    /**
     * Set to true in launchMediaSelection just before the first-run permission request.
     */
    internal var permissionPending = true // Flag to track permission requests.
    internal var capturedBitmap: Bitmap? = null
    private var compressedImageFile: File? = null
    /**
     * Holds the JPEG the camera app writes into, and is saved under "temp_file_path" so the
     * capture result can still find the file after the fragment is recreated.
     */
    internal var tempFile: File? = null

    /**
     * Defaults only; startCrop overwrites all three before building the crop request.
     */
    private var cropAspectX = 1f
    private var cropAspectY = 1f
    private var cropEnabled = false

    // ActivityResult launchers for handling different KYC steps.
    private val cropLauncher =
        registerForActivityResult(StartActivityForResult(), ResultCallback(this, 0))

    /**
     * Handles files chosen from storage: images go on to cropping, videos straight to finishing,
     * and a cancelled picker ends the module.
     */
    private val filePickerLauncher =
        registerForActivityResult(StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.data?.let {
                    // The descriptor is opened only to confirm the content can be read; `use`
                    // closes it, and nothing runs if openFileDescriptor returns null.
                    val fileDescriptor = requireContext().contentResolver.openFileDescriptor(it, "r")
                    fileDescriptor?.use { _ ->
                        val contentType = if (isImage) "image/jpeg" else "video/mp4"
                        nativeCameraWorkflowViewModel.imageUri = it
                        when (contentType) {
                            "image/jpeg" -> {
                                startCrop()
                            }
                            "video/mp4" -> {
                                finishWithCompressedImage()
                            }
                        }
                    }
                }
            } else {
                finishWithErrorResult(Activity.RESULT_CANCELED, "Module Cancelled", -4, "storage")
            }
        }

    /**
     * Handles the camera app's result by reading the photo from tempFile, making it upright,
     * showing it, and on the first capture going straight to cropping.
     */
    internal val imageCaptureLauncher =
        registerForActivityResult(StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // tempFile is the file set in launchCameraImageCapture or on the permissions' grant, which the camera app
                // filled through EXTRA_OUTPUT.
                val path = tempFile?.path
                // The camera app wrote the full-size photo to tempFile through the EXTRA_OUTPUT
                // URI, so the bitmap is decoded from that path rather than from the result intent.
                val photoBitmap: Bitmap = BitmapFactory.decodeFile(path)

                // Camera apps may store rotation as an EXIF tag instead of rotating the pixels, so
                // the tag is read to work out how far to turn the bitmap.
                val exif = ExifInterface(path!!)
                val orientation =
                    exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                // Only the three pure rotations are handled; mirrored and transposed orientations
                // fall through to 0f and the photo is left as decoded.
                val rotation = when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                    else -> 0f
                }

                if (rotation != 0f) {
                    val matrix = android.graphics.Matrix().apply { postRotate(rotation) }
                    // For ORIENTATION_ROTATE_90 on a 4000x3000 bitmap, the matrix produces a
                    // 3000x4000 copy turned 90 degrees clockwise.
                    val rotatedBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.width, photoBitmap.height, matrix, true)
                    // Rewriting the same file means the cropper, which reads imageUri (the
                    // FileProvider URI of this file), sees upright pixels; Bitmap.compress writes
                    // no EXIF orientation tag, so the image is not turned a second time.
                    val rotatedFile = File(path)  // Overwrite original image
                    FileOutputStream(rotatedFile).use {
                        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                    }

                    capturedBitmap = rotatedBitmap
                } else {
                    // If no rotation is needed, store original bitmap
                    capturedBitmap = photoBitmap
                }
                previewImage?.setImageBitmap(capturedBitmap)
                retakeButton?.visibility = View.VISIBLE
                useButton?.visibility = View.VISIBLE
                // The root is hidden only when onResume found no imageUri, which marks the first
                // capture, so cropping starts automatically; after a retake the root is already
                // visible and the user must press Use.
                when (rootView?.visibility) {
                    View.GONE -> {
                        rootView?.visibility = View.VISIBLE
                        startCrop()
                    }
                }
            } else {
                finishWithErrorResult(Activity.RESULT_CANCELED, "Module Cancelled", -4, "storage")
            }
        }

    /**
     * Video and permission results are passed to ResultCallback with this fragment and a numeric
     * tag.
     */
    internal val videoCaptureLauncher =
        registerForActivityResult(StartActivityForResult(), ResultCallback(this, 3))

    private val permissionLauncher =
        registerForActivityResult(StartActivityForResult(), ResultCallback(this, 4))

    /**
     * Called when the fragment is first created. Initializes the ViewModel and determines which media
     * type (image/video) needs to be processed based on provided file paths.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        nativeCameraWorkflowViewModel = ViewModelProvider(requireActivity())[NativeCameraViewModel::class.java]
        // Restores the capture file path saved by onSaveInstanceState so imageCaptureLauncher can
        // still decode the photo.
        tempFile = savedInstanceState?.getString("temp_file_path")?.let { File(it) }
        // Runs during onCreate, before the view is inflated, so the permission activity or
        // selection dialog may be started before onResume binds the buttons.
        launchMediaSelection()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("temp_file_path", tempFile?.path)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.torvenor_camera_workflow, container, false)
    }

    /**
     * Binds the preview views of this fragment and handles the back press.
     * Set up the click listeners for the "Retake" and "Use" buttons.
     */
    override fun onResume() {
        super.onResume()
        // Tied to viewLifecycleOwner, so it is removed with the view; a back press cancels the
        // module with error code -4.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finishWithErrorResult(Activity.RESULT_CANCELED, "Module Cancelled", -4, "storage")
            }
        })

        rootView = view?.findViewById(R.id.native_camera_root)
        // The capture UI stays hidden until some step has stored a media URI.
        if (nativeCameraWorkflowViewModel.imageUri == null) {
            rootView?.visibility = View.GONE
        }
        retakeButton = view?.findViewById(R.id.retake_image)
        retakeButton?.text = if (isImage) "Retake Image" else "Retake Video"

        useButton = view?.findViewById(R.id.use_this_image)
        useButton?.text = if (isImage) "Use this Image" else "Use this Video"

        previewImage = view?.findViewById(R.id.captured_image_preview)

        // Clears the preview, shows the root again and restarts at the permission request, asking
        // for audio too when in video mode.
        retakeButton?.setOnClickListener {
            removeCapturedContent()
            rootView?.visibility = View.VISIBLE
            launchPermissionRequest(isImage)
        }

        useButton?.setOnClickListener {
            if (isImage) {
                // A NullPointerException while building the crop request ends the module with
                // error code -5, "Could Not Read Image".
                try {
                    startCrop()
                } catch (e: NullPointerException) {
                    finishWithErrorResult(
                        Activity.RESULT_CANCELED,
                        "Could Not Read Image",
                        -5,
                        "storage",
                    )
                }
            } else {
                finishWithCompressedImage()
            }
        }
    }

    /**
     * Dismiss any active dialogs when the fragment is stopped.
     */
    override fun onStop() {
        // The dialog is dismissed while the fragment is stopped, and the flag remembers whether
        // onStart should show it again.
        dialogHiddenOnStop = activeDialog?.isShowing == true
        activeDialog?.dismiss()
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        if (dialogHiddenOnStop) {
            dialogHiddenOnStop = false
            activeDialog?.show()
        }
    }

    /**
     * Displays a file thumbnail in the preview.
     * Loads the image or retrieves a thumbnail for video files and displays it.
     *
     * @param mediaUri The URI of the captured media file.
     * @param isImage If true, loads an image; otherwise, creates a video thumbnail.
     */
    private fun setPreviewContent(
        mediaUri: Uri,
        isImage: Boolean,
    ) {
        // Images are loaded straight from the URI's path; video gets a 512x384 thumbnail, and the
        // preview is left unchanged when no thumbnail can be made.
        when (isImage) {
            true -> {
                previewImage?.setImageDrawable(Drawable.createFromPath(mediaUri.path))
            }
            false -> {
                val videoThumbnail = ThumbnailUtils.createVideoThumbnail(File(mediaUri.path.toString()), Size(512, 384), null)
                videoThumbnail?.let { previewImage?.setImageBitmap(it) }
            }
        }
        previewImage?.visibility = View.VISIBLE
        retakeButton?.visibility = View.VISIBLE
        useButton?.visibility = View.VISIBLE
    }

    /**
     * Displays options to select media from storage or camera capture.
     * Builds a dialog allowing the user to choose between storage and camera.
     */
    private fun launchMediaSelection() {
        // Check for files and media types.
        nativeCameraWorkflowViewModel.filePaths?.forEach {
            // Once any path contains "image", isImage stays true; for example ["a/clip.mp4",
            // "b/image.jpg"] gives true, while a null or empty list leaves video mode.
            isImage = isImage || it.contains("image")
        }
        // Ensure permission is checked first and then the file selection flow starts.
        if (nativeCameraWorkflowViewModel.firstRun) {
            permissionPending = true
            launchPermissionRequest(isImage)
        } else {
            if (isImage) {
                val builder = AlertDialog.Builder(requireContext())
                builder.setTitle(R.string.storage_selection)
                builder.setPositiveButton(R.string.file_storage) { _, _ -> launchFilePicker() }
                builder.setNegativeButton(R.string.camera_capture) { _, _ -> launchCameraImageCapture() }

                // The shown dialog is kept so onStop and onStart can hide and restore it.
                activeDialog = builder.show()
                // Dismissing the dialog with back or an outside tap ends the module the same way
                // as other cancellations.
                activeDialog?.setOnCancelListener {
                    finishWithErrorResult(Activity.RESULT_CANCELED, "Module Cancelled", -4, "storage")
                }
            } else {
                launchFilePicker()
            }
        }
    }

    /**
     * Opens the file picker to allow the user to select a file (image or video).
     * The file picker is based on the type set in `launchMediaSelection` (image or video).
     */
    private fun launchFilePicker() {
        val intent =
            Intent(Intent.ACTION_GET_CONTENT).apply {
                // CATEGORY_OPENABLE limits results to content that contentResolver can open, which
                // the picker result handler relies on.
                addCategory(Intent.CATEGORY_OPENABLE)
                type = if (isImage) "image/*" else "video/*"
            }
        filePickerLauncher.launch(intent)
    }

    /**
     * Starts image capturing intent using the default camera app.
     */
    private fun launchCameraImageCapture() {
        try {
            val imageFile = createImageFile(requireContext())
            tempFile = imageFile
            // The authority must match a FileProvider declared for this package; the camera app
            // gets this content URI, while tempFile keeps the plain path used later for decoding
            // and EXIF.
            nativeCameraWorkflowViewModel.imageUri = FileProvider.getUriForFile(requireContext(), "${requireContext().packageName}.fileprovider", imageFile)
            val intent =
                Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                    putExtra(MediaStore.EXTRA_OUTPUT, nativeCameraWorkflowViewModel.imageUri)
                }
            imageCaptureLauncher.launch(intent)
        } catch (e: NullPointerException) {
            Log.d("Image Capture Launch Err", "${e.message}")
        }
    }

    private fun launchPermissionRequest(requestCamera: Boolean) {
        val permissions = mutableListOf<String>()
        // Camera is always requested; audio is added only when requestCamera is false, that is in
        // video mode.
        permissions.add(Manifest.permission.CAMERA)
        if (!requestCamera) {
            permissions.add(Manifest.permission.RECORD_AUDIO)
        }
        val intent =
            Intent(requireActivity(), PermissionsActivity::class.java).apply {
                putExtra("permissions", permissions.toTypedArray())
            }
        permissionLauncher.launch(intent)
    }

    /**
     * Finishes the KYC workflow with an error result.
     * Sends the result back to the previous activity and closes this activity.
     */
    internal fun finishWithErrorResult(
        responseCode: Int,
        message: String,
        errorCode: Int,
        permissions: String?,
    ) {
        // The error details are nested in a Bundle under "bundle", with "module" set beside it.
        val bundle = Bundle()

        val intent = Intent()
        intent.putExtra("module", ModuleType.KYC_NATIVE.toString())

        bundle.putAll(
            bundleOf(
                kotlin.Pair("document_id", ""),
                kotlin.Pair("message", message),
                kotlin.Pair("last_state", null),
                kotlin.Pair("screen_name", null),
                kotlin.Pair("step", null),
                kotlin.Pair("response_code", responseCode),
                kotlin.Pair("permissions", permissions),
                kotlin.Pair("error_code", errorCode),
                kotlin.Pair("failing_url", ""),
            ),
        )

        intent.putExtra("bundle", bundle)
        // responseCode is used both as the activity result code and as "response_code" inside the
        // bundle, and the host activity is finished right away.
        requireActivity().setResult(responseCode, intent)
        requireActivity().finish()
    }

    /**
     * Removes any previously captured content and resets the UI for retaking the capture.
     */
    private fun removeCapturedContent() {
        previewImage?.setImageResource(android.R.color.transparent)
        retakeButton?.visibility = View.GONE
        useButton?.visibility = View.GONE
    }

    internal fun finishWithCompressedImage() {
        val i = Intent()

        try {
            // If compression throws, the error is only logged and the existing imageUri is
            // returned unchanged.
            compressedImageFile = ImageCompressor(requireContext()).compress(nativeCameraWorkflowViewModel.imageUri?.let { File(it.path!!) })
        } catch (e: Exception) {
            Log.e("Image_error", "compression not done")
        }
        // On success the returned URI points to the compressed file instead of the original.
        compressedImageFile?.let { nativeCameraWorkflowViewModel.imageUri = Uri.fromFile(it) }

        val sendImageUri = nativeCameraWorkflowViewModel.imageUri
        // With no URI at all, no result is set and the activity stays open.
        if (sendImageUri != null) {
            i.putExtra("mediaFileUri", sendImageUri)
            i.putExtra("module", ModuleType.KYC_NATIVE.toString())
            requireActivity().setResult(Activity.RESULT_OK, i)
            requireActivity().finish()
        }
    }

    internal fun startCrop() {
        // A 4 to 2.5 ratio is the same as 8:5, so for example a 1600-pixel-wide crop is 1000
        // pixels tall.
        cropAspectX = 4f
        cropAspectY = 2.5f
        cropEnabled = true
        // The cropper reads imageUri, and its result is delivered to cropLauncher.
        CropImageBuilder(nativeCameraWorkflowViewModel.imageUri).apply {
            options.apply {
                aspectRatioX = cropAspectX
                aspectRatioY = cropAspectY
                fixAspectRatio = true
                fixAspectRatio = cropEnabled
                guidelines = CropGuidelines.ON
            }
        }.start(cropLauncher, requireActivity())
    }

    companion object {
        @Throws(IOException::class)
        fun createImageFile(context: Context): File {
            // createTempFile appends a generated part to the timestamp prefix, so two captures in
            // the same second still get different files in the cache directory.
            val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            val storageDir: File = context.cacheDir
            return File.createTempFile(
                "JPEG_${timeStamp}_",
                ".jpg",
                storageDir,
            )
        }
    }
}
