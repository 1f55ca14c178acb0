package `in`.torvenor.sdk.kyc.workflow

import androidx.annotation.Keep
import `in`.torvenor.sdk.gateway.event.model.GatewayEvent
import `in`.torvenor.sdk.kyc.workflow.model.WorkflowResponse

/** The host's listener of a KYC workflow session: its end, and each event the page reports. */
@Keep
interface WorkflowResponseListener {
    fun onWorkflowSuccess(response: WorkflowResponse)

    fun onWorkflowFailure(response: WorkflowResponse)

    fun onGatewayEvent(gatewayEvent: GatewayEvent)
}
