package com.torvenor.digioupi.data.remote

import androidx.annotation.Keep
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

@Keep
interface ApiService {

    @GET("v3/client/public/kyc/reverse_penny_drop/init/{kycId}")
    fun getReversePennyDropUPIList(@Path("kycId") kycId: String): Call<Any>

    @GET("v3/client/public/mandate/upi/{nachId}")
    fun getUPIList(@Path("nachId") nachId: String): Call<Any>

    @GET("v3/client/public/upi/{referenceId}")
    fun checkPaymentStatus(@Path("referenceId") referenceId: String): Call<Any>

}
