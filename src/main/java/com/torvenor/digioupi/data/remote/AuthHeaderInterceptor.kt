/*
 * Adds the client key as the Authorization header and the SDK version as an SDK_VERSION header to
 * every request passing through this interceptor.
 */
package com.torvenor.digioupi.data.remote

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal class AuthHeaderInterceptor(private val clientKey: String, private val version: String) :
    Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // addHeader appends, so a request that already has either header keeps both values.
        val token: Request = chain.request().newBuilder()
            .addHeader("Authorization", clientKey)
            .addHeader("SDK_VERSION", version)
            .build()
        return chain.proceed(token)
    }
}
