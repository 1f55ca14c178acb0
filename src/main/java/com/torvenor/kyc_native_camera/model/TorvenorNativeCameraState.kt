/*
 * Parses the JSON for one camera step into fields, where missing keys keep defaults and missing
 * message texts stay null. Only type, otp and videoLength are public. Instruction texts are
 * gathered from the sub-actions array, and OTP and face-detect texts come from the nested
 * kycMessagingConstants object.
 */
package com.torvenor.kyc_native_camera.model

import androidx.annotation.Keep
import org.json.JSONObject

@Keep
class TorvenorNativeCameraState (objectData: String) {

    private var title = "Not available"
    private var description = "Not available"
    var type = "Not available"
    var otp = "Not available"
    private var callback = "Not available"
    private var method = "Not available"

    private var typeInstruction = "Not available"
    private var typeInstructionDescription = "Not available"

    /**
     * Stays 10 when "video_length" is absent. A value that can't be read as an int throws, so
     * method, image_upload_mode and all later keys go unread.
     */
    var videoLength = 10

    private val userInstructionList = ArrayList<String>()

    private var imageUploadMode: String? = null

    private var otpTextMessage: String? = null
    private var otpAudioMessage: String? = null
    private var preFaceDetectMessageOne: String? = null
    private var preFaceDetectMessageTwo: String? = null

    init {
        try {
            val response = JSONObject(objectData)
            if (response.has("type"))
                type = response.getString("type")
            if (response.has("title"))
                title = response.getString("title")
            if (response.has("description"))
                description = response.getString("description")
            if (response.has("otp"))
                otp = response.getString("otp")
            if (response.has("callback"))
                callback = response.getString("callback")
            if (response.has("video_length"))
                videoLength = response.getInt("video_length")
            if (response.has("method"))
                method = response.getString("method")
            if (response.has("image_upload_mode"))
                imageUploadMode = response.getString("image_upload_mode")

            // Every matching sub-action is appended to the list, but typeInstruction and its
            // description keep only the last match. With types USER_INSTRUCTION_A, SELFIE and
            // USER_INSTRUCTION_B, the list holds two entries and typeInstruction is
            // USER_INSTRUCTION_B.
            if (response.has("sub_actions")) {
                val array = response.getJSONArray("sub_actions")
                for (i in 0 until array.length()) {
                    val jsonObject = array.getJSONObject(i)
                    // A case-sensitive substring match. An element with no "type" or "description"
                    // throws, which ends the loop and skips kycMessagingConstants.
                    if (jsonObject.getString("type").contains("USER_INSTRUCTION")) {
                        typeInstructionDescription = jsonObject.getString("description")
                        typeInstruction = jsonObject.getString("type")
                        userInstructionList.add(typeInstructionDescription)
                    }
                }
            }

            // These texts are nullable, unlike the "Not available" defaults above, so callers must
            // tell an absent message from a present one.
            if (response.has("kycMessagingConstants")) {
                val kycMessagingConstants = response.getJSONObject("kycMessagingConstants")
                if (kycMessagingConstants.has("otpText"))
                    otpTextMessage = kycMessagingConstants.getString("otpText")
                if (kycMessagingConstants.has("otpAudio"))
                    otpAudioMessage = kycMessagingConstants.getString("otpAudio")
                if (kycMessagingConstants.has("preFaceDetect")) {
                    val preFaceDetect = kycMessagingConstants.getJSONObject("preFaceDetect")
                    if (preFaceDetect.has("message1"))
                        preFaceDetectMessageOne = preFaceDetect.getString("message1")
                    if (preFaceDetect.has("message2"))
                        preFaceDetectMessageTwo = preFaceDetect.getString("message2")

                }
            }

        } catch (e: Exception) {

        }
    }
}
