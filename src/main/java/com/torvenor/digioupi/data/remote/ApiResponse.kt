package com.torvenor.digioupi.data.remote

import androidx.annotation.Keep

/**
 * The one result type of the UPI calls: a status, the parsed body on success, and the message and
 * HTTP code of an error.
 */
@Keep
class ApiResponse(
    val status: ApiStatus,
    val data: Any?,
    val message: String?,
    val code: Int?
) {
    companion object {
        fun error(message: String?, code: Int?): ApiResponse = ApiResponses.error(message, code)

        fun loading(message: String?): ApiResponse = ApiResponses.loading(message)
    }
}
