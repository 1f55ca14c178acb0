/*
 * Parses a JSON string that describes a workflow step into public fields. A field keeps its
 * default when its key is absent. Any exception during parsing is swallowed, so fields assigned
 * before the failure keep their parsed values and the rest keep their defaults.
 */
package com.torvenor.kyc_ml.workflow.model

import org.json.JSONObject

class WorkflowAction(objectData: String) {
    var type: String = "Not available"
    var description: String = "Not available"
    var otp: String = "Not available"
    var subActionType: String = "Not available"
    /**
     * Used when video_length is absent.
     */
    var videoLength: Int = 10
    val userInstructions: MutableList<String> = ArrayList<String>()
    var otpText: String? = null
    var otpAudio: String? = null
    var message1: String? = null
    var message2: String? = null

    init {
        // A malformed string or a missing required nested key stops parsing at that point without
        // reporting an error.
        try {
            val `object` = JSONObject(objectData)
            if (`object`.has("type")) {
                type = `object`.getString("type")
            }
            if (`object`.has("title")) {
                val title: String = `object`.getString("title")
            }
            if (`object`.has("description")) {
                description = `object`.getString("description")
            }
            if (`object`.has("otp")) {
                otp = `object`.getString("otp")
            }
            if (`object`.has("callback")) {
                val callback: String = `object`.getString("callback")
            }
            if (`object`.has("video_length")) {
                videoLength = `object`.getInt("video_length")
            }
            if (`object`.has("method")) {
                val method: String = `object`.getString("method")
            }
            if (`object`.has("image_upload_mode")) {
                val imageUploadMode = `object`.getString("image_upload_mode")
            }
            if (`object`.has("sub_actions")) {
                val subActions = `object`.getJSONArray("sub_actions")
                val count = subActions.length()
                // Only sub-actions whose type equals USER_INSTRUCTION, ignoring case, add their
                // description, in array order. subActionType keeps the type as written, so the
                // last match wins. A sub-action without type or description makes getString throw,
                // which ends parsing.
                for (j in 0 until count) {
                    val subAction = subActions.getJSONObject(j)
                    if (subAction.getString("type").equals("USER_INSTRUCTION", ignoreCase = true)) {
                        userInstructions.add(subAction.getString("description"))
                        subActionType = subAction.getString("type")
                    }
                }
            }

            // otpText, otpAudio, message1 and message2 each stay null unless their key exists in
            // this nested object or in its preFaceDetect child.
            if (`object`.has("kycMessagingConstants")) {
                val kycMessagingObject = `object`.getJSONObject("kycMessagingConstants")
                if (kycMessagingObject.has("otpText")) {
                    val otpTextValue = kycMessagingObject.getString("otpText")
                    otpText = otpTextValue
                }
                if (kycMessagingObject.has("otpAudio")) {
                    val otpAudioValue = kycMessagingObject.getString("otpAudio")
                    this.otpAudio = otpAudioValue
                }
                if (kycMessagingObject.has("preFaceDetect")) {
                    val preFaceDetectObject = kycMessagingObject.getJSONObject("preFaceDetect")
                    if (preFaceDetectObject.has("message1")) {
                        message1 = preFaceDetectObject.getString("message1")
                    }
                    if (preFaceDetectObject.has("message2")) {
                        message2 = preFaceDetectObject.getString("message2")
                    }
                }
            }
        } catch (e: Exception) {
        }
    }
}
