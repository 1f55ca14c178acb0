package com.torvenor.digioupi.data.remote

import androidx.camera.core.impl.utils.executor.j
import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object RetrofitClient {

    /**
     * Built on each access from the current settings, so a later payment's base URL and headers
     * are used.
     */
    val retrofit: Retrofit get() {
        val okHttpClient = OkHttpClient.Builder()
        val authInterceptor =
            AuthHeaderInterceptor(j.d_2.toString(), j.e.toString())
        okHttpClient.addInterceptor(authInterceptor)

        val gson = Gson()

        // Retrofit rejects a base URL not ending in "/", and these endpoint paths resolve against
        // it.
        return Retrofit.Builder()
            .baseUrl(j.c.toString())
            .client(okHttpClient.build())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

}
