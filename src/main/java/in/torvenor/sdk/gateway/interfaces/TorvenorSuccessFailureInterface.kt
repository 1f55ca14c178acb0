package `in`.torvenor.sdk.gateway.interfaces

import androidx.annotation.Keep
import `in`.torvenor.sdk.gateway.event.model.GatewayEvent

/** The host's listener of a gateway session: each event the page reports. */
@Keep
interface TorvenorSuccessFailureInterface {
    fun onUpdateEvent(event: GatewayEvent)
}
