/*
 * A one-argument callback whose meaning depends on kind. Kind 0 takes detected faces and updates
 * the fragment's instructions depending on whether any face sits within the on-screen shape. Any
 * other kind takes the URI of a saved photo and switches the screen to its preview state, or
 * retakes if tracking was still on. CameraClickListener uses kind 1 as its capture callback.
 */
package com.torvenor.kyc_ml.mlkit

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout
import com.google.mlkit.vision.face.Face

class CaptureResultLambda(val fragment: TorvenorMlCameraFragment, val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val faces = p1 as List<Face?>?
                if (faces != null) {
                    faces.size
                }
                val binding = fragment.torvenorMlCameraFragmentBinding
                // The direction hint is hidden on every face result, including empty ones.
                binding.directionLayout.visibility = View.GONE
                val faceList: List<Face?> = faces ?: ArrayList()
                // True when at least one face's box has its left edge right of the shape's left,
                // its top above the shape's top but more than 100 px down, its bottom above
                // shapeBottomOffset, and its right edge left of shapeRightOffset. For example, a
                // box 120,150,500,700 against a shape at left 100, top 200, bottom offset 800 and
                // right offset 600 passes.
                val trackingID = faceList.any { face: Face? ->

                    if (face != null) {
                        val boundingBox = face.boundingBox
                        val shapeBoundingBox = fragment.shapeBoundingBox
                        boundingBox.left.toFloat() > shapeBoundingBox.left && boundingBox.top.toFloat() < shapeBoundingBox.top && boundingBox.top > 100 && fragment.shapeBottomOffset > boundingBox.bottom.toFloat() && boundingBox.right.toFloat() < fragment.shapeRightOffset
                    } else {
                        false
                    }
                }

                if (trackingID) {
                    // The whole list is passed, not only the faces that matched; null tells the
                    // fragment that no face is in place.
                    fragment.updateInstructions(faces)
                } else {
                    fragment.updateInstructions(null)
                }
            }
            else -> {
                val uri = p1 as Uri
                // A photo that arrives while tracking is on is discarded: the flag is cleared, and
                // a retake follows.
                if (fragment.isTrackingEnabled) {
                    fragment.isTrackingEnabled = false
                    fragment.reTake()
                } else {
                    fragment.mlCameraWorkFlowViewModel.outputUri = uri
                    fragment.isImageTaken = true
                    fragment.torvenorMlCameraFragmentBinding.cameraLayout.visibility = View.GONE
                    // Hides the capture button through UiUpdateRunnable kind 0, posted to the main
                    // looper.
                    Handler(Looper.getMainLooper()).post(UiUpdateRunnable(fragment, 0))
                    fragment.torvenorMlCameraFragmentBinding.previewActionLayout.visibility = View.VISIBLE
                    val parent = fragment.torvenorMlCameraFragmentBinding.cameraPreview.parent
                    (parent as RelativeLayout).removeView(fragment.overlayView)
                }
            }
        }
    }
}
