/*
 * Fetches a payment's status by reference id and emits the outcome to the given collector as an
 * ApiResponse. A 2xx reply becomes a success, any other HTTP code goes through p.c, and a thrown
 * exception becomes an error with code 0.
 */
package com.torvenor.digioupi.data.repository

import androidx.media3.exoplayer.rtsp.p
import com.torvenor.digioupi.data.remote.ApiResponse
import com.torvenor.digioupi.data.remote.ApiService
import com.torvenor.digioupi.data.remote.ApiStatus
import kotlinx.coroutines.flow.FlowCollector
import retrofit2.awaitResponse

internal class CheckPaymentStatusFlow(
    private val serviceHolder: p,
    private val referenceId: String,
) {

    suspend operator fun invoke(flowCollector: FlowCollector<ApiResponse>) {
        try {
            // The cast runs on every call, so a holder value of another type throws
            // ClassCastException, which the catch below reports.
            val checkPaymentStatus = (serviceHolder.b_3 as ApiService).checkPaymentStatus(referenceId)
            // awaitResponse suspends until the reply arrives. It does not throw on HTTP error
            // codes, so those reach the else branch.
            val response = checkPaymentStatus.awaitResponse()
            if (response.isSuccessful) {
                flowCollector.emit(
                    ApiResponse(
                        ApiStatus.SUCCESS,
                        response.body(),
                        null,
                        response.code()
                    )
                )
            } else {
                // Unsuccessful HTTP response
                flowCollector.emit(p.c(serviceHolder, response))
            }
        } catch (e: Exception) {
            // Any failure is reported as an error with status code 0
            val message = e.message ?: e.toString()
            flowCollector.emit(ApiResponse.error(message, 0))
        }
    }

}
