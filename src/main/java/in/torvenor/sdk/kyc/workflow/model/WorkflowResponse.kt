/*
 * A mutable holder in which every field is nullable and describes a workflow outcome or error;
 * toString lists the permissions by their elements rather than by the array's identity.
 */
package `in`.torvenor.sdk.kyc.workflow.model

import androidx.annotation.Keep

@Keep
class WorkflowResponse {
    var documentId: String? = null
    var screen: String? = null
    var message: String? = null
    var errorCode: Int? = null
    var code: Int? = null
    var step: String? = null
    var permissions: Array<String>? = null
    var failingUrl: String? = null
    var stackTrace: String? = null

    override fun toString(): String {
        return "WorkflowResponse(documentId=$documentId, screen=$screen, message=$message, errorCode=$errorCode, code=$code, step=$step, permissions=${permissions?.contentToString()}, failingUrl=$failingUrl, stackTrace=$stackTrace)"
    }


}
