/*
 * Holds the action and screen strings of a UPI event; toString prints both fields.
 */
package com.torvenor.digioupi.events

import androidx.annotation.Keep

@Keep
class TorvenorUPIEvents(
    var action: String? = null,
    var screen: String? = null) {

    override fun toString(): String {
        return "TorvenorUPIEvents(action = $action, screen = $screen)"
    }
}
