package com.drabeza.faster.sdk.services.http.interceptor

import com.drabeza.faster.sdk.FasterCredentials
import com.drabeza.faster.sdk.util.Authentication
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Signs every request with the application key and the [Authentication] signature of its
 * method, path, query and body.
 */
internal class CredentialSignerInterceptor(private val credentials: FasterCredentials) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return chain.proceed(
            request.newBuilder()
                .header(Authentication.APPLICATION_KEY_HEADER, credentials.applicationKey)
                .header(Authentication.REQUEST_SIGNATURE_HEADER, Authentication.sign(request, credentials.secret))
                .build()
        )
    }
}
