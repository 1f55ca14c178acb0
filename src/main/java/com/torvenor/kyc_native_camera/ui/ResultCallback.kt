/*
 * Handles the results of the activity launches made for NativeCameraFragment, picking the branch
 * by index. Success paths store a URI in the shared view model and pass it on: a crop finishes
 * with the compressed image, a picked file goes to startCrop, a photo is decoded into the preview,
 * a video swaps in NativeCameraVideoFragment, and a granted permission launches image or video
 * capture through the owner's launchers. Failures end the flow through finishWithErrorResult, with
 * code 1002 or the permissions-required code.
 */
package com.torvenor.kyc_native_camera.ui

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.webkit.WebChromeClient
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.content.FileProvider
import androidx.fragment.app.commit
import com.torvenor.digioimageprocess.cropper.CropResult
import com.torvenor.kyc_native_camera.R
import `in`.torvenor.sdk.gateway.enums.TorvenorErrorCode

/**
 * ActivityResult callback with [index] to distinguish which result to handle:
 * 0 = crop result, 1 = file picker result, 2 = image capture result,
 * 3 = video capture result, else = permission request result.
 */
class ResultCallback(
    private val owner: NativeCameraFragment,
    private val index: Int
) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        when (index) {
            0 -> { // crop result
                // The extra is read before the result code is checked. On RESULT_OK it must be
                // present, since !! throws otherwise, and any other code leaves the screen as it
                // is.
                val cropResult: CropResult? = result.data
                    ?.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT")
                if (result.resultCode == Activity.RESULT_OK) {
                    owner.nativeCameraWorkflowViewModel.imageUri = cropResult!!.uri
                    owner.finishWithCompressedImage()
                }
            }
            1 -> { // file picker result
                // If the returned intent has no URI, as on a cancel, the flow ends with error
                // 1002. When a URI exists, only the first parsed URI is used, and a null parse
                // result stores nothing.
                if (result.data?.data != null) {
                    val selectedUris = WebChromeClient.FileChooserParams
                        .parseResult(result.resultCode, result.data)
                    val selectedUri = selectedUris?.get(0)
                    if (selectedUri != null) {
                        owner.nativeCameraWorkflowViewModel.imageUri = selectedUri
                        owner.startCrop()
                    }
                } else {
                    owner.finishWithErrorResult(
                        1002,
                        "Failed to get file from storage",
                        1002,
                        ""
                    )
                }
            }
            2 -> { // image capture result
                if (result.resultCode == Activity.RESULT_OK) {
                    // The camera wrote into tempFile through EXTRA_OUTPUT. decodeFile returns null
                    // for a missing or undecodable file, and a null bitmap leaves the confirm
                    // button in ButtonClickListener inert.
                    owner.capturedBitmap = BitmapFactory.decodeFile(owner.tempFile?.absolutePath)
                    owner.previewImage?.scaleType = ImageView.ScaleType.FIT_XY
                    owner.previewImage?.setImageBitmap(owner.capturedBitmap)
                    // Replaces the FileProvider content URI stored before launch with a file URI
                    // for the same temp file.
                    owner.nativeCameraWorkflowViewModel.imageUri = owner.tempFile?.let { Uri.fromFile(it) }
                    owner.rootView?.visibility = View.VISIBLE
                } else {
                    Toast.makeText(owner.requireContext(), "Media capture failed", Toast.LENGTH_SHORT)
                        .show()
                    owner.finishWithErrorResult(
                        1002,
                        "Media capture failed",
                        1002,
                        null
                    )
                }
            }
            3 -> { // video capture result
                // A non-OK result and an OK result without a data URI both end with error 1002
                // after a toast.
                if (result.resultCode == Activity.RESULT_OK) {
                    val data = result.data
                    if (data != null && data.data != null) {
                        owner.nativeCameraWorkflowViewModel.imageUri = data.data
                        if (owner.nativeCameraWorkflowViewModel.imageUri != null) {
                            owner.requireActivity().supportFragmentManager.commit {
                                replace(
                                    R.id.nav_host_fragment_container,
                                    NativeCameraVideoFragment()
                                )
                            }
                        }
                    } else {
                        Toast.makeText(owner.requireContext(), "Failed to capture video", Toast.LENGTH_SHORT)
                            .show()
                        owner.finishWithErrorResult(
                            1002,
                            "Media capture failed",
                            1002,
                            null
                        )
                    }
                } else {
                    Toast.makeText(owner.requireContext(), "Media capture failed", Toast.LENGTH_SHORT)
                        .show()
                    owner.finishWithErrorResult(
                        1002,
                        "Media capture failed",
                        1002,
                        null
                    )
                }
            }
            else -> { // permission request result
                if (result.resultCode == Activity.RESULT_OK) {
                    if (owner.isImage) {
                        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        try {
                            owner.tempFile =
                                NativeCameraFragment.createImageFile(owner.requireContext())
                            // The authority must match a FileProvider declared as the package name
                            // plus ".fileprovider", or getUriForFile throws and the catch below
                            // ends the flow.
                            val uri = FileProvider.getUriForFile(
                                owner.requireContext(),
                                owner.requireActivity().packageName + ".fileprovider",
                                owner.tempFile!!
                            )
                            // The capture's result reads the image where launchCameraImageCapture keeps it.
                            owner.nativeCameraWorkflowViewModel.imageUri = uri
                            // Sends 1 when permissionPending is true and 0 otherwise;
                            // DialogClickListener clears that flag before requesting permission,
                            // so that path sends 0.
                            intent.putExtra(
                                "android.intent.extras.CAMERA_FACING",
                                if (owner.permissionPending) 1 else 0
                            )
                            // EXTRA_OUTPUT makes the camera app write the full-size image to this
                            // URI rather than return a thumbnail.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                            owner.imageCaptureLauncher.launch(intent)
                        } catch (e: Exception) {
                            // e.message can be null, in which case the message passed is the text
                            // "null".
                            owner.finishWithErrorResult(
                                1002, e.message.toString(),
                                1002, null
                            )
                        }
                    } else {
                        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE).apply {
                            // Caps size at 1024*1024*10 = 10,485,760 bytes, asks for low quality
                            // (0), and limits duration to cameraState's videoLength seconds, or to
                            // 10 when that value or cameraState is null.
                            putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024L * 1024 * 10)
                            putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0)
                            putExtra(
                                MediaStore.EXTRA_DURATION_LIMIT,
                                owner.nativeCameraWorkflowViewModel.cameraState?.videoLength ?: 10
                            )
                        }
                        try {
                            owner.videoCaptureLauncher.launch(intent)
                        } catch (e: Exception) {
                            owner.finishWithErrorResult(
                                1002, e.message.toString(),
                                1002, null
                            )
                        }
                    }
                } else {
                    // A denied permission passes the permissions-required code in both code slots,
                    // along with the intent's "permissions" string, which is null when absent.
                    owner.finishWithErrorResult(
                        TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED.errorCode,
                        TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED.message,
                        TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED.errorCode,
                        result.data?.getStringExtra("permissions")
                    )
                }
            }
        }
    }
}
