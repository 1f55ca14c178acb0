package `in`.torvenor.sdk.gateway.model

import androidx.annotation.Keep
import java.io.Serializable

/** The last state the gateway page reported, as a response carries it. */
@Keep
class LastState : Serializable
