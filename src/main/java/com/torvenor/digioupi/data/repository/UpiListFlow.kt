/*
 * Requests the UPI options for a mandate by nachId and emits one ApiResponse per reply: a success
 * with the body and code, or an error.
 */
package com.torvenor.digioupi.data.repository

import androidx.media3.exoplayer.rtsp.p
import com.torvenor.digioupi.data.remote.ApiResponse
import com.torvenor.digioupi.data.remote.ApiService
import com.torvenor.digioupi.data.remote.ApiStatus
import kotlinx.coroutines.flow.FlowCollector
import retrofit2.awaitResponse

internal class UpiListFlow(
    private val serviceHolder: p,
    private val nachId: String
) {
    suspend operator fun invoke(flowCollector: FlowCollector<ApiResponse>) {
        try {
            // Network and body conversion failures throw out of awaitResponse and are handled by
            // the catch below.
            val upiValidate = (serviceHolder.b_3 as ApiService).getUPIList(nachId)
            val response = upiValidate.awaitResponse()
            if (response.isSuccessful) {
                flowCollector.emit(ApiResponse(ApiStatus.SUCCESS, response.body(), null, response.code()))
            } else {
                // Unsuccessful HTTP response
                flowCollector.emit(p.c(serviceHolder, response))
            }
        } catch (e: Exception) {
            // Any failure is reported as an error with status code 0
            val message = e.message ?: e.toString()
            // An exception with a null message falls back to toString, so the error text is never
            // null.
            flowCollector.emit(ApiResponse.error(message, 0))
        }
    }
}
