/*
 * Parses the JSON string for a native camera step into public fields, each keeping its default
 * when its key is absent. All parsing runs once in the constructor, in a fixed order, inside one
 * try block. If the document is malformed or a value has the wrong type, the exception is
 * swallowed. Fields read before the failure keep their parsed values, and the rest keep their
 * defaults. USER_INSTRUCTION sub-actions are gathered into a list, and a nested messaging object
 * fills the nullable message fields.
 */
package `in`.torvenor.sdk.kyc.workflow

import androidx.annotation.Keep
import org.json.JSONObject

@Keep
class TorvenorCameraStateObject(objectData: String) {

    var type: String = "Not available"
    var title: String = "Not available"
    var description: String = "Not available"
    var otp: String = "Not available"
    var callback: String = "Not available"
    var method: String = "Not available"
    var type_instruction: String = "Not available"
    var type_instruction_description = "Not available"
    /**
     * Default length, kept when the JSON has no video_length key or parsing fails before reaching
     * it.
     */
    var video_length: Int = 10
    /**
     * Filled only from USER_INSTRUCTION sub-actions, in array order; it stays empty when there are
     * none.
     */
    val userInstructionList = arrayListOf<String>()
    var imageUploadMode: String? = null
    var otpTextMessage: String? = null
    var otpAudioMessage: String? = null
    var preFaceDetectMessageOne: String? = null
    var preFaceDetectMessageTwo: String? = null


    init {
        try {
            val cameraObject = JSONObject(objectData)
            if (cameraObject.has("type")
            ) type = cameraObject.getString("type")
            if (cameraObject.has("title")) title = cameraObject.getString("title")
            if (cameraObject.has("description")) description = cameraObject.getString("description")
            if (cameraObject.has("otp")) otp = cameraObject.getString("otp")
            if (cameraObject.has("callback")) callback = cameraObject.getString("callback")
            if (cameraObject.has("video_length")) video_length = cameraObject.getInt("video_length")
            if (cameraObject.has("method")) method =
                cameraObject.getString("method")

            if (cameraObject.has("image_upload_mode")) imageUploadMode =
                cameraObject.getString("image_upload_mode")

            // Each sub-action must carry a type string, or getString throws and every later field
            // keeps its default.
            if (cameraObject.has("sub_actions")) {
                val arrayobject = cameraObject.getJSONArray("sub_actions")
                for (i in 0 until arrayobject.length()) {
                    val modelJObject = arrayobject.getJSONObject(i)
                    // The type is matched ignoring case, so "user_instruction" also counts. With
                    // two matches, both descriptions are added to the list, but
                    // type_instruction_description holds only the second.
                    if (modelJObject.getString("type").equals("USER_INSTRUCTION", true)
                    ) {
                        type_instruction_description = modelJObject.getString("description")
                        type_instruction = modelJObject.getString("type")
                        userInstructionList.add(type_instruction_description)
                    }
                }
            }


            // When this object or any of its keys is missing, the matching message fields stay
            // null rather than getting a placeholder string.
            if (cameraObject.has("kycMessagingConstants")) {
                val kycMessages = cameraObject.getJSONObject("kycMessagingConstants")

                if (kycMessages.has("otpText"))
                    otpTextMessage = kycMessages.getString("otpText")

                if (kycMessages.has("otpAudio"))
                    otpAudioMessage = kycMessages.getString("otpAudio")

                if (kycMessages.has("preFaceDetect")) {
                    val preFaceDetectMessages = kycMessages.getJSONObject("preFaceDetect")
                    if (preFaceDetectMessages.has("message1"))
                        preFaceDetectMessageOne = preFaceDetectMessages.getString("message1")
                    if (preFaceDetectMessages.has("message2"))
                        preFaceDetectMessageTwo = preFaceDetectMessages.getString("message2")
                }
            }
        } catch (ex: Exception) {

        }

    }
}
