/*
 * Signs the current user out on the server. On success it clears both locally stored tokens and
 * parses the reply, and it maps any other status code to an SDK exception.
 */
package com.drabeza.faster.sdk.account.service

import com.drabeza.faster.sdk.account.exception.AccountSDKException
import com.drabeza.faster.sdk.account.exception.AccountSDKUserSessionAlreadyRevokedException
import com.drabeza.faster.sdk.account.request.FasterAccountServerAPI
import com.drabeza.faster.sdk.account.request.model.response.AuthSignOutResponseBody
import com.squareup.moshi.Moshi
import java.net.HttpURLConnection.HTTP_OK
import java.net.HttpURLConnection.HTTP_UNAUTHORIZED

internal class AuthService(
    private val requestClient: AccountRequestClient,
    private val authSessionService: AuthSessionService,
    private val userSessionService: UserSessionService,
) {
    fun signOut(): AuthSignOutResponseBody {
        val response = requestClient.send(
            method = FasterAccountServerAPI.SIGN_OUT_AUTH_SESSION_METHOD,
            path = "v1/auth/sign-out",
        )

        // Both tokens are removed before the body is parsed, so a 200 clears local state even if
        // parsing the reply then throws.
        return when (response.code) {
            HTTP_OK -> {
                // Limpa token de sessão autenticada
                authSessionService.removeToken()
                // Limpa token de sessão de usuário
                userSessionService.removeToken()

                // Uses the response's Moshi instance when present, and otherwise a default
                // instance with no custom adapters.
                val adapter = (response.moshi ?: Moshi.Builder().build())
                    .adapter(AuthSignOutResponseBody::class.java)
                response.toResponseBody(adapter)
            }
            // A 401 means the session was already revoked on the server; neither error branch
            // touches the locally stored tokens.
            HTTP_UNAUTHORIZED ->
                throw AccountSDKUserSessionAlreadyRevokedException(response.toErrorResponseBody().description)
            else ->
                throw AccountSDKException(response.toErrorResponseBody().description)
        }
    }
}
