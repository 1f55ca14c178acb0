package androidx.media3.exoplayer.rtsp

import com.google.gson.Gson
import com.torvenor.digioupi.data.model.TorvenorAPiError
import com.torvenor.digioupi.data.remote.ApiResponse
import com.torvenor.digioupi.data.remote.ApiService
import com.torvenor.digioupi.data.remote.ApiStatus
import retrofit2.Response

/**
 * The UPI SDK's repository (the shrinker put it in this library-looking package): the API service
 * that the flows call, and the error result of an unsuccessful response.
 */
class p(@JvmField val b_3: ApiService) {

    companion object {
        /**
         * The error body's message when it parses as a [TorvenorAPiError], else the HTTP reason,
         * with the HTTP code.
         */
        @JvmStatic
        fun c(repo: p, response: Response<*>): ApiResponse {
            val error = try {
                Gson().fromJson(response.errorBody()?.charStream(), TorvenorAPiError::class.java)
            } catch (e: Exception) {
                null
            }
            return ApiResponse(ApiStatus.ERROR, null, error?.message ?: response.message(), response.code())
        }
    }
}
