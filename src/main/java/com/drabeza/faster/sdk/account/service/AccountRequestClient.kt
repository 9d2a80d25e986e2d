package com.drabeza.faster.sdk.account.service

import com.drabeza.faster.sdk.account.service.http.AccountHttpClient
import com.drabeza.faster.sdk.services.http.HttpResponse
import com.drabeza.faster.sdk.services.http.v2.HttpMethod
import com.drabeza.faster.sdk.services.http.v2.Request
import com.drabeza.faster.sdk.services.http.v2.RequestBody

/**
 * Sends account calls made on behalf of the signed-in user; they carry the user session token.
 */
internal class AccountRequestClient(
    private val accountHttpClient: AccountHttpClient,
    private val userSessionService: UserSessionService,
) {
    /**
     * An expired user session is refreshed before sending, so a missing or refused session throws
     * the SDK's own exception here instead of failing inside the HTTP client.
     */
    fun send(method: HttpMethod, path: String, body: RequestBody? = null): HttpResponse {
        userSessionService.getOrRefreshToken()
        return accountHttpClient.send(Request(method = method, path = path, body = body))
    }
}
