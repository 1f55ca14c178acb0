/*
 * A Kotlin function-reference object carrying a receiver and a kind, and kind chooses what invoke
 * does with its argument. Kinds 0 and 2 only cast a cropped bitmap and the receiver. Kind 1 takes
 * detected faces for a VideoRecordFragment and updates its overlay, texts and instruction list.
 * Any other kind hands a Throwable to the receiver. For kind 1 the fragment's isStopRequested flag
 * makes the screen setup run once for each unbroken run of non-empty results.
 */
package com.torvenor.kyc_ml.mlkit

import android.graphics.Bitmap
import android.view.View
import android.widget.Toast
import com.torvenor.kyc_ml.video.VideoRecordFragment
import com.torvenor.kyc_ml.video.ViewUpdateRunnable
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.r1

class FaceCropCallbackFunction : FunctionReferenceImpl, Function1<Any?, Unit> {

    val kind: Int

    /**
     * The reflection details go straight to FunctionReferenceImpl; kind is the only thing this
     * constructor adds.
     */
    constructor(
        arity: Int,
        receiver: Any?,
        owner: Class<*>,
        name: String,
        signature: String,
        flags: Int,
        kind: Int
    ) : super(arity, receiver, owner, name, signature, flags) {
        this.kind = kind
    }

    /**
     * Fixes kind 0 and describes the reference as CameraHelper.onFaceCropped taking one Bitmap and
     * returning void.
     */
    constructor(receiver: Any?) : super(
        1,
        receiver,
        CameraHelper::class.java,
        "onFaceCropped",
        "onFaceCropped(Landroid/graphics/Bitmap;)V",
        0
    ) {
        kind = 0
    }

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // The cropped bitmap is not used any further
                p1 as Bitmap
                // The casts have no effect beyond throwing ClassCastException when the argument or
                // receiver has another type.
                this.receiver as CameraHelper
            }
            1 -> {
                val faces = p1 as List<*>
                val receiver = this.receiver as VideoRecordFragment
                val binding = receiver.videoFragmentBinding
                val overlay = binding.graphicOverlay

                // An empty result shows a toast every time, hides whichever text fits the
                // recording state, and resets isStopRequested so the next face runs the setup
                // again.
                if (faces.isEmpty()) {
                    Toast.makeText(receiver.requireContext(), "No face found", Toast.LENGTH_LONG)
                        .show()

                    if (!receiver.isRecording) {
                        binding.captureText.visibility = View.GONE
                    } else {
                        binding.descriptionText.visibility = View.GONE
                    }

                    receiver.isStopRequested = false
                    overlay.clear()
                } else {
                    overlay.clear()

                    // Only the first non-empty result after a reset gets past here; later ones
                    // just clear the overlay.
                    if (faces.isNotEmpty() && !receiver.isStopRequested) {
                        receiver.isStopRequested = true

                        binding.apply {
                            messageText1.visibility = View.GONE
                            captureText.visibility = View.VISIBLE
                            directionIcon.visibility = View.VISIBLE
                            imageContainer.visibility = View.VISIBLE
                            closeScreenImage.visibility = View.GONE
                            descriptionText.visibility = View.GONE
                        }

                        val workflowModel = receiver.mlCameraWorkFlowViewModel.workflowModel
                        val subActionType = workflowModel?.subActionType
                        val instructions = workflowModel?.userInstructions?.toList()

                        // A null workflow model gives a null subActionType, which does not equal
                        // the text, so the instruction layout stays hidden.
                        if (subActionType.equals("USER_INSTRUCTION", ignoreCase = true)) {
                            binding.instructionLayout.visibility = View.VISIBLE

                            if (!instructions.isNullOrEmpty()) {
                                val instructionsBuilder = StringBuilder()
                                instructions.forEach { instruction ->
                                    instructionsBuilder.append("* $instruction\n")
                                }
                                // Drops the trailing newline. For example, instructions Smile and
                                // Blink become "* Smile\n* Blink". The non-empty check guarantees
                                // there is a character to remove.
                                instructionsBuilder.setLength(instructionsBuilder.length - 1)

                                binding.instructionText.text = instructionsBuilder
                                binding.instructionLayout.text = instructionsBuilder

                                // Posted, so the update runs after the instruction view has taken
                                // the new text.
                                binding.instructionLayout.post(ViewUpdateRunnable(receiver, 1))
                            }
                        }
                    }
                }
            }
            2 -> {
                // The cropped bitmap is not used any further
                p1 as Bitmap
                this.receiver as VideoRecordFragment
            }
            else -> {
                // Any kind other than 0, 1 or 2 expects a Throwable, and the cast throws
                // otherwise.
                val it = p1 as Throwable
                (this.receiver as r1).a(it)
            }
        }
    }
}
