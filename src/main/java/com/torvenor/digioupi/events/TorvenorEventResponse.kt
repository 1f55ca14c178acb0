/*
 * Keeps an event object, of any type, as the payload of an event response.
 */
package com.torvenor.digioupi.events

import androidx.annotation.Keep

@Keep
class TorvenorEventResponse(val event: Any?) {
    companion object
}
