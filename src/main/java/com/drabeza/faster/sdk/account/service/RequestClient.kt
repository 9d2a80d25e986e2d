package com.drabeza.faster.sdk.account.service

import com.drabeza.faster.sdk.services.http.HttpResponse
import com.drabeza.faster.sdk.services.http.v2.HttpMethod
import com.drabeza.faster.sdk.services.http.v2.OkHttpClient
import com.drabeza.faster.sdk.services.http.v2.Request
import com.drabeza.faster.sdk.services.http.v2.RequestBody

/**
 * Sends account calls that need no user session (auth and user session creation).
 */
internal class RequestClient(private val httpClient: OkHttpClient) {

    fun send(method: HttpMethod, path: String, body: RequestBody? = null): HttpResponse =
        httpClient.send(Request(method = method, path = path, body = body))
}
