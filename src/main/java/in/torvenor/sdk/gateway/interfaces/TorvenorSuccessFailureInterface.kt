package `in`.torvenor.sdk.gateway.interfaces

import androidx.annotation.Keep
import `in`.torvenor.sdk.gateway.event.model.GatewayEvent
import `in`.torvenor.sdk.gateway.model.TorvenorSdkResponse

/** The host's listener of a gateway session: each event the page reports, and how the session ended. */
@Keep
interface TorvenorSuccessFailureInterface {
    fun onUpdateEvent(event: GatewayEvent)

    fun onSuccess(response: TorvenorSdkResponse)

    fun onFailure(response: TorvenorSdkResponse)
}
