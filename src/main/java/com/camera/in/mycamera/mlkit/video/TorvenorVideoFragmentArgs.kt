/*
 * Holds the thirteen navigation arguments of the video fragment as read-only properties, and
 * fromBundle builds them from a Bundle. Equality, hashing and the string form each cover every
 * property, and each treats the instruction array by its elements rather than its identity, so
 * args built from equal bundles compare equal. fromBundle requires every key and throws
 * IllegalArgumentException at the first missing one, checking in declaration order.
 */
package com.camera.`in`.mycamera.mlkit.video

import android.os.Bundle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

/**
 * A val only fixes which array is held; the array passed in is kept as is, so changing its
 * elements later changes these args and their hash.
 */
class TorvenorVideoFragmentArgs(
    val cameraSide : Int,
    val detectionType : String?,
    val type : String?,
    val otp : String?,
    val otpTextMessage : String?,
    val otpAudioMessage : String?,
    val videoLength : Int,
    val preFaceDetectMessageOne : String?,
    val preFaceDetectMessageTwo : String?,
    val userInstructionList : Array<String>?,
    val instructionMessage: String?,
    val subType : String?,
    val subInstruction: String?,
) : NavArgs {

    /** @suppress */
    override fun hashCode(): Int {
        // Starts from cameraSide and folds in each later property with the multiply-by-31 step,
        // using 0 for null, so property order shapes the result: cameraSide 1 with a null
        // detectionType gives 31*1+0 = 31 after two steps.
        var result = cameraSide.hashCode()
        result = 31 * result + (detectionType?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (otp?.hashCode() ?: 0)
        result = 31 * result + (otpTextMessage?.hashCode() ?: 0)
        result = 31 * result + (otpAudioMessage?.hashCode() ?: 0)
        // videoLength is an Int, so it is added as is; overflow anywhere in these steps simply
        // wraps around.
        result = 31 * result + videoLength
        result = 31 * result + (preFaceDetectMessageOne?.hashCode() ?: 0)
        result = 31 * result + (preFaceDetectMessageTwo?.hashCode() ?: 0)
        // The elvis maps a null array to 0, while an empty array hashes to 1, so the two cases
        // still differ.
        result = 31 * result + (userInstructionList?.contentHashCode() ?: 0)
        result = 31 * result + (instructionMessage?.hashCode() ?: 0)
        result = 31 * result + (subType?.hashCode() ?: 0)
        result = 31 * result + (subInstruction?.hashCode() ?: 0)
        return result
    }

    /** @suppress */
    override fun toString(): String {
        // Writes name=value pairs in declaration order, and a null property prints as the text
        // null.
        val sb = StringBuilder("TorvenorVideoFragmentArgs(")
        sb.append("cameraSide=")
        sb.append(cameraSide)
        sb.append(", ")
        sb.append("detectionType=")
        sb.append(detectionType)
        sb.append(", ")
        sb.append("type=")
        sb.append(type)
        sb.append(", ")
        sb.append("otp=")
        sb.append(otp)
        sb.append(", ")
        sb.append("otpTextMessage=")
        sb.append(otpTextMessage)
        sb.append(", ")
        sb.append("otpAudioMessage=")
        sb.append(otpAudioMessage)
        sb.append(", ")
        sb.append("videoLength=")
        sb.append(videoLength)
        sb.append(", ")
        sb.append("preFaceDetectMessageOne=")
        sb.append(preFaceDetectMessageOne)
        sb.append(", ")
        sb.append("preFaceDetectMessageTwo=")
        sb.append(preFaceDetectMessageTwo)
        sb.append(", ")
        sb.append("userInstructionList=")
        // contentToString prints the elements, e.g. [a, b], and also accepts a null array, giving
        // null.
        sb.append(userInstructionList.contentToString())
        sb.append(", ")
        sb.append("instructionMessage=")
        sb.append(instructionMessage)
        sb.append(", ")
        sb.append("subType=")
        sb.append(subType)
        // Separator and name share one literal here, and the output matches the other fields.
        sb.append(", "+"subInstruction=")
        sb.append(subInstruction)
        // The closing parenthesis ends the form, e.g. TorvenorVideoFragmentArgs(cameraSide=1, ...,
        // subInstruction=null).
        sb.append(")")
        return sb.toString()
    }

    /** @suppress */
    override fun equals(other: Any?): Boolean {
        // The identity short-cut comes first; the class is final, so the is-check admits only this
        // exact type.
        if (this === other) return true
        if (other !is TorvenorVideoFragmentArgs) return false

        // Properties are then compared in declaration order, returning false at the first
        // mismatch; == on nullable strings counts two nulls as equal.
        if (cameraSide != other.cameraSide) return false
        if (detectionType != other.detectionType) return false
        if (type != other.type) return false
        if (otp != other.otp) return false
        if (otpTextMessage != other.otpTextMessage) return false
        if (otpAudioMessage != other.otpAudioMessage) return false
        if (videoLength != other.videoLength) return false
        if (preFaceDetectMessageOne != other.preFaceDetectMessageOne) return false
        if (preFaceDetectMessageTwo != other.preFaceDetectMessageTwo) return false
        // Arrays are compared by contents, matching contentHashCode in hashCode.
        if (!userInstructionList.contentEquals(other.userInstructionList)) return false
        // The remaining three strings follow the array, in the same order that hashCode and
        // toString use.
        if (instructionMessage != other.instructionMessage) return false
        if (subType != other.subType) return false
        if (subInstruction != other.subInstruction) return false

        // Reached only when all thirteen properties match.
        return true
    }

    companion object {

        /** @suppress */
        @JvmStatic
        fun fromBundle(bundle: Bundle): TorvenorVideoFragmentArgs {
            // Set before any read, so values in the bundle are unparcelled with this class's
            // loader.
            bundle.setClassLoader(TorvenorVideoFragmentArgs::class.java.classLoader)

            val cameraSide:Int
            // Presence is checked with containsKey because getInt alone returns 0 for a missing
            // key, which could not be told apart from a real 0.
            if (bundle.containsKey("cameraSide")) {
                cameraSide = bundle.getInt("cameraSide")
            } else {
                throw IllegalArgumentException("Required argument \"cameraSide\" is missing and does not have an android:defaultValue")
            }

            val detectionType:String?
            if (bundle.containsKey("detectionType")) {
                // A key that is present but holds null passes the check and yields null, so the
                // nullable properties can be null after a successful parse.
                detectionType = bundle.getString("detectionType")
            } else {
                throw IllegalArgumentException("Required argument \"detectionType\" is missing and does not have an android:defaultValue")
            }

            val type:String?
            if (bundle.containsKey("type")) {
                type = bundle.getString("type")
            } else {
                throw IllegalArgumentException("Required argument \"type\" is missing and does not have an android:defaultValue")
            }

            val otp: String?
            if (bundle.containsKey("otp")) {
                otp = bundle.getString("otp")
            } else {
                throw IllegalArgumentException("Required argument \"otp\" is missing and does not have an android:defaultValue")
            }

            val otpTextMessage: String?
            if (bundle.containsKey("otpTextMessage")) {
                otpTextMessage = bundle.getString("otpTextMessage")
            } else {
                throw IllegalArgumentException("Required argument \"otpTextMessage\" is missing and does not have an android:defaultValue")
            }

            val otpAudioMessage: String?
            if (bundle.containsKey("otpAudioMessage")) {
                otpAudioMessage = bundle.getString("otpAudioMessage")
            } else {
                throw IllegalArgumentException("Required argument \"otpAudioMessage\" is missing and does not have an android:defaultValue")
            }

            val videoLength: Int
            if (bundle.containsKey("videoLength")) {
                // As with cameraSide, a missing length throws rather than silently becoming 0.
                videoLength = bundle.getInt("videoLength")
            } else {
                throw IllegalArgumentException("Required argument \"videoLength\" is missing and does not have an android:defaultValue")
            }

            val preFaceDetectMessageOne: String?
            if (bundle.containsKey("preFaceDetectMessageOne")) {
                preFaceDetectMessageOne = bundle.getString("preFaceDetectMessageOne")
            } else {
                throw IllegalArgumentException("Required argument \"preFaceDetectMessageOne\" is missing and does not have an android:defaultValue")
            }

            val preFaceDetectMessageTwo: String?
            if (bundle.containsKey("preFaceDetectMessageTwo")) {
                preFaceDetectMessageTwo = bundle.getString("preFaceDetectMessageTwo")
            } else {
                throw IllegalArgumentException("Required argument \"preFaceDetectMessageTwo\" is missing and does not have an android:defaultValue")
            }

            val userInstructionList: Array<String>?
            if(bundle.containsKey("userInstructionList")){
                // Bundle getters return null when the key maps to a value of another type, so
                // here, as with the getString calls, a present value of the wrong type also ends
                // up as null.
                userInstructionList = bundle.getStringArray("userInstructionList")
            }else {
                throw IllegalArgumentException("Required argument \"userInstructionList\" is missing and does not have an android:defaultValue")
            }

            val instructionMessage:String?
            if (bundle.containsKey("instructionMessage")) {
                instructionMessage = bundle.getString("instructionMessage")
            } else {
                throw IllegalArgumentException("Required argument \"instructionMessage\" is missing and does not have an android:defaultValue")
            }

            val subType: String?
            if (bundle.containsKey("subType")) {
                subType = bundle.getString("subType")
            } else {
                throw IllegalArgumentException("Required argument \"subType\" is missing and does not have an android:defaultValue")
            }

            val subInstruction: String?
            if (bundle.containsKey("subInstruction")) {
                subInstruction = bundle.getString("subInstruction")
            } else {
                throw IllegalArgumentException("Required argument \"subInstruction\" is missing and does not have an android:defaultValue")
            }

            // Arguments go to the constructor in the same order they were read and declared.
            return TorvenorVideoFragmentArgs(
                cameraSide,
                detectionType,
                type,
                otp,
                otpTextMessage,
                otpAudioMessage,
                videoLength,
                preFaceDetectMessageOne,
                preFaceDetectMessageTwo,
                userInstructionList,
                instructionMessage,
                subType,
                subInstruction
            )
        }
    }
}
