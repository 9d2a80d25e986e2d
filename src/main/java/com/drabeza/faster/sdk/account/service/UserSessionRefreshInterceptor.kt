package com.drabeza.faster.sdk.account.service

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the user session token to every account request, refreshing the session first when it has
 * expired.
 */
internal class UserSessionRefreshInterceptor(
    private val userSessionService: UserSessionService,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val userToken = userSessionService.getOrRefreshToken()
        val request = chain.request().newBuilder()
            .header(AUTHORIZATION_HEADER, "Bearer $userToken")
            .build()
        return chain.proceed(request)
    }

    private companion object {
        const val AUTHORIZATION_HEADER = "Authorization"
    }
}
