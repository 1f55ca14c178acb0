/*
 * Builds navigation requests from the workflow screen to either a camera capture screen or a video
 * screen. Each action class holds its arguments as properties and reports a fixed action resource
 * id. It also copies those properties into a Bundle, using each property's name as the key.
 * Callers use the companion factories and pass the returned NavDirections to navigation, which
 * reads the id and the Bundle.
 */
package `in`.torvenor.sdk.kyc.workflow.ui

import android.os.Bundle
import androidx.navigation.NavDirections
import `in`.torvenor.sdk.kyc.R

/**
 * It is abstract, so it cannot be created directly; it only groups the two action types and their
 * factories.
 */
abstract class WorkflowFragmentDirections {
    /**
     * Holds the arguments for the camera destination. equals is the generated one, which compares
     * the array by reference; hashCode below compares it by content.
     */
    data class ActionWorkflowToMlCamera(
        val title: String?,
        val description: String?,
        val cameraSide: Int,
        val detectionNumber: Int,
        val liveness: Boolean,
        val isSelfie: Boolean,
        val isbackRequired: Boolean,
        val isRetake: Boolean,
        val isFaceDetection: Boolean,
        val preFaceDetectMessageOne: String?,
        val preFaceDetectMessageTwo: String?,
        val subActionDescriptionList: Array<String?>?
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_workflow_to_mlCamera


        /**
         * A new Bundle is built on each call. Null strings and a null array are stored as null
         * entries, so the key is present but has no value.
         */
        override fun getArguments(): Bundle {
            return Bundle().apply {
                putString("title", title)
                putString("description", description)
                putInt("cameraSide", cameraSide)
                putInt("detectionNumber", detectionNumber)
                putBoolean("liveness", liveness)
                putBoolean("isSelfie", isSelfie)
                // Each key spells the property name exactly, including the lowercase b in
                // isbackRequired.
                putBoolean("isbackRequired", isbackRequired)
                putBoolean("isRetake", isRetake)
                putBoolean("isFaceDetection", isFaceDetection)
                putString("preFaceDetectMessageOne", preFaceDetectMessageOne)
                putString("preFaceDetectMessageTwo", preFaceDetectMessageTwo)
                putStringArray("subActionDescriptionList", subActionDescriptionList)
            }
        }

        override fun hashCode(): Int {
            // Fields are folded in declaration order with multiplier 31, a null field counts as 0,
            // and Int overflow wraps. Example: with all strings null, cameraSide 1 and
            // detectionNumber 2, the result goes 0, 0, 1, then 33.
            var result = title?.hashCode() ?: 0
            result = 31 * result + (description?.hashCode() ?: 0)
            result = 31 * result + cameraSide
            result = 31 * result + detectionNumber
            // Boolean.hashCode gives 1231 for true and 1237 for false.
            result = 31 * result + liveness.hashCode()
            result = 31 * result + isSelfie.hashCode()
            result = 31 * result + isbackRequired.hashCode()
            result = 31 * result + isRetake.hashCode()
            result = 31 * result + isFaceDetection.hashCode()
            result = 31 * result + (preFaceDetectMessageOne?.hashCode() ?: 0)
            result = 31 * result + (preFaceDetectMessageTwo?.hashCode() ?: 0)
            // contentHashCode hashes the elements, so separate arrays holding equal strings give
            // the same value; a null array adds 0.
            result = 31 * result + (subActionDescriptionList?.contentHashCode() ?: 0)
            return result
        }
    }

    /**
     * Holds the arguments for the video destination. It follows the same Bundle and hashing rules,
     * and the instruction list is its only array.
     */
    data class ActionWorkflowToVideo(
        val cameraSide: Int,
        val detectionType: String?,
        val type: String?,
        val otp: String?,
        val otpTextMessage: String?,
        val otpAudioMessage: String?,
        val videoLength: Int,
        val preFaceDetectMessageOne: String?,
        val preFaceDetectMessageTwo: String?,
        val userInstructionList: Array<String?>?,
        val instructionMessage: String?,
        val subType: String?,
        val subInstruction: String?
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_workflow_to_video

        override fun getArguments(): Bundle {
            return Bundle().apply {
                putInt("cameraSide", cameraSide)
                putString("detectionType", detectionType)
                putString("type", type)
                putString("otp", otp)
                putString("otpTextMessage", otpTextMessage)
                putString("otpAudioMessage", otpAudioMessage)
                putInt("videoLength", videoLength)
                putString("preFaceDetectMessageOne", preFaceDetectMessageOne)
                putString("preFaceDetectMessageTwo", preFaceDetectMessageTwo)
                putStringArray("userInstructionList", userInstructionList)
                putString("instructionMessage", instructionMessage)
                putString("subType", subType)
                putString("subInstruction", subInstruction)
            }
        }

        override fun hashCode(): Int {
            // The fold starts from cameraSide itself, since an Int is its own hash. For example,
            // cameraSide 2 and a null detectionType give 62.
            var result = cameraSide
            result = 31 * result + (detectionType?.hashCode() ?: 0)
            result = 31 * result + (type?.hashCode() ?: 0)
            result = 31 * result + (otp?.hashCode() ?: 0)
            result = 31 * result + (otpTextMessage?.hashCode() ?: 0)
            result = 31 * result + (otpAudioMessage?.hashCode() ?: 0)
            result = 31 * result + videoLength
            result = 31 * result + (preFaceDetectMessageOne?.hashCode() ?: 0)
            result = 31 * result + (preFaceDetectMessageTwo?.hashCode() ?: 0)
            // Hashing the list by content means an array rebuilt with the same entries keeps the
            // same hash.
            result = 31 * result + (userInstructionList?.contentHashCode() ?: 0)
            result = 31 * result + (instructionMessage?.hashCode() ?: 0)
            result = 31 * result + (subType?.hashCode() ?: 0)
            result = 31 * result + (subInstruction?.hashCode() ?: 0)
            return result
        }
    }


    /**
     * The factories return the NavDirections interface, so callers do not depend on the concrete
     * action class.
     */
    companion object {
        /**
         * Arguments are passed straight through in order and are not checked or defaulted, so
         * nulls reach the Bundle unchanged.
         */
        fun actionWorkflowToMlCamera(
            title: String?,
            description: String?,
            cameraSide: Int,
            detectionNumber: Int,
            liveness: Boolean,
            isSelfie: Boolean,
            isbackRequired: Boolean,
            isRetake: Boolean,
            isFaceDetection: Boolean,
            preFaceDetectMessageOne: String?,
            preFaceDetectMessageTwo: String?,
            subActionDescriptionList: Array<String?>?
        ): NavDirections = ActionWorkflowToMlCamera(
            title, description, cameraSide, detectionNumber, liveness,
            isSelfie, isbackRequired, isRetake, isFaceDetection,
            preFaceDetectMessageOne, preFaceDetectMessageTwo, subActionDescriptionList
        )

        /**
         * Argument order must match the constructor. Neighbouring parameters share types, such as
         * the three OTP strings, so a swap would still compile.
         */
        fun actionWorkflowToVideo(
            cameraSide: Int,
            detectionType: String?,
            type: String?,
            otp: String?,
            otpTextMessage: String?,
            otpAudioMessage: String?,
            videoLength: Int,
            preFaceDetectMessageOne: String?,
            preFaceDetectMessageTwo: String?,
            userInstructionList: Array<String?>?,
            instructionMessage: String?,
            subType: String?,
            subInstruction: String?
        ): NavDirections = ActionWorkflowToVideo(
            cameraSide, detectionType, type, otp, otpTextMessage, otpAudioMessage,
            videoLength, preFaceDetectMessageOne, preFaceDetectMessageTwo, userInstructionList, instructionMessage, subType, subInstruction
        )
    }
}
