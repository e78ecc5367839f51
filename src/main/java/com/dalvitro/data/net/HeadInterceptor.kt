/*
 * Keeps the token and user id given at sign-in in shared state and copies them onto every request
 * of the client it is installed in.
 */
package com.dalvitro.data.net

import okhttp3.Interceptor
import okhttp3.Response

/** Adds the access token and user id, where set, to each API request. */
object HeadInterceptor : Interceptor {
    private var accessToken = ""
    private var userId = ""

    fun setAccessToken(token: String) { accessToken = token }

    fun setUserId(id: String) { userId = id }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        // An empty value means unset, so no header is sent for it. header() replaces any earlier
        // value of the same name.
        if (accessToken.isNotEmpty()) request.header("accessToken", accessToken)
        if (userId.isNotEmpty()) request.header("userId", userId)
        return chain.proceed(request.build())
    }
}
