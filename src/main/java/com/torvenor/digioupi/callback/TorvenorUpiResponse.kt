/*
 * Mutable result holder whose five fields all start as null and may be set in any order.
 */
package com.torvenor.digioupi.callback

import androidx.annotation.Keep

@Keep
class TorvenorUpiResponse {
    var nachId: String? = null
    var message: String? = null
    var statusCode: Int? = null
    var status: String? = null
    var crashReport: String? = null
    override fun toString(): String {
        // The label crash_report differs from the property name crashReport, and null fields print
        // as null.
        return "TorvenorUpiResponse(nachId= ${nachId}, message= ${message}, statusCode= ${statusCode}, status= ${status}, " +
                "crash_report= ${crashReport} )"
    }
}
