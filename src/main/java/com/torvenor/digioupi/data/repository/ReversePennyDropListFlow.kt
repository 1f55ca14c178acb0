/*
 * Starts a reverse penny drop for a KYC id and emits the returned UPI list, or an error, to the
 * collector as an ApiResponse.
 */
package com.torvenor.digioupi.data.repository

import androidx.media3.exoplayer.rtsp.p
import com.torvenor.digioupi.data.remote.ApiResponse
import com.torvenor.digioupi.data.remote.ApiService
import com.torvenor.digioupi.data.remote.ApiStatus
import kotlinx.coroutines.flow.FlowCollector
import retrofit2.awaitResponse

internal class ReversePennyDropListFlow(
    private val serviceHolder: p,
    private val kycId: String
) {
    suspend operator fun invoke(flowCollector: FlowCollector<ApiResponse>) {
        try {
            // The call is built from the holder's service on every invocation, so repeated invokes
            // send repeated requests.
            val init = (serviceHolder.b_3 as ApiService).getReversePennyDropUPIList(kycId)
            val response = init.awaitResponse()
            if (response.isSuccessful) {
                // isSuccessful covers codes 200 to 299. The body can still be null, for example on
                // a 204, and is passed through unchanged.
                flowCollector.emit(ApiResponse(ApiStatus.SUCCESS, response.body(), null, response.code()))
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
