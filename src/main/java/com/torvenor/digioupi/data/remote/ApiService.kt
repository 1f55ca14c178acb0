/*
 * Declares the Retrofit GET endpoints for the UPI flows. Each one places a single identifier into
 * its URL path and returns an unexecuted Call typed to its response model.
 */
package com.torvenor.digioupi.data.remote

import androidx.annotation.Keep
import com.torvenor.digioupi.data.model.PaymentStatusResponse
import com.torvenor.digioupi.data.model.ReversePennyDropResponse
import com.torvenor.digioupi.data.model.UpiDataResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

@Keep
interface ApiService {

    @GET("v3/client/public/kyc/reverse_penny_drop/init/{kycId}")
    fun getReversePennyDropUPIList(@Path("kycId") kycId: String): Call<ReversePennyDropResponse>

    @GET("v3/client/public/mandate/upi/{nachId}")
    fun getUPIList(@Path("nachId") nachId: String): Call<UpiDataResponse>

    @GET("v3/client/public/upi/{referenceId}")
    fun checkPaymentStatus(@Path("referenceId") referenceId: String): Call<PaymentStatusResponse>

}
