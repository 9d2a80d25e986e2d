/*
 * Holds one process-wide client for user account calls. It reads the API base URL from the
 * context's metadata, builds a CoreOkHttpClient with the Faster credentials, a default
 * HttpConfiguration and the refresh interceptor, and sends every Request against that URL.
 */
package com.drabeza.faster.sdk.account.service.http

import android.content.Context
import com.drabeza.faster.sdk.FasterCredentials
import com.drabeza.faster.sdk.account.service.UserSessionRefreshInterceptor
import com.drabeza.faster.sdk.extensions.metadata
import com.drabeza.faster.sdk.services.http.CoreOkHttpClient
import com.drabeza.faster.sdk.services.http.HttpConfiguration
import com.drabeza.faster.sdk.services.http.HttpResponse
import com.drabeza.faster.sdk.services.http.v2.OkHttpClient
import com.drabeza.faster.sdk.services.http.v2.Request

/**
 * The HTTP client of the user's account calls: signed like every Faster request, and carrying the
 * user session token through [UserSessionRefreshInterceptor].
 */
internal class AccountHttpClient private constructor(
    context: Context,
    userSessionRefreshInterceptor: UserSessionRefreshInterceptor,
) {
    /**
     * Missing metadata makes construction throw; getInstance then stores nothing, so a later call
     * tries again.
     */
    private val baseUrl: String = context.metadata(OkHttpClient.API_URL_KEY)
        ?: throw IllegalArgumentException("Faster API url is required")

    private val client = CoreOkHttpClient(
        FasterCredentials.getInstance(context),
        HttpConfiguration(),
        context,
        userSessionRefreshInterceptor
    )

    fun send(request: Request): HttpResponse = client.send(request, baseUrl)

    companion object {
        // Read and written only inside the synchronized getInstance, so two threads cannot build
        // two clients.
        private var instance: AccountHttpClient? = null

        /**
         * The first call's arguments win.
         */
        @Synchronized
        fun getInstance(
            context: Context,
            userSessionRefreshInterceptor: UserSessionRefreshInterceptor,
        ): AccountHttpClient =
            instance ?: AccountHttpClient(context, userSessionRefreshInterceptor).also { instance = it }
    }
}
