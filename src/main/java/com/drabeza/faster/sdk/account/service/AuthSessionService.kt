/*
 * Creates an auth session on the server and keeps its token in SharedPreferences under a single
 * key. UserSessionService later reads that token through getToken to obtain user sessions. create
 * sends device info with the request and stores the returned token only on HTTP 200. setToken
 * overwrites the token directly and removeToken deletes it.
 */
package com.drabeza.faster.sdk.account.service

import com.drabeza.faster.sdk.account.exception.AccountSDKException
import com.drabeza.faster.sdk.account.exception.AccountSDKTokenNotFoundException
import com.drabeza.faster.sdk.account.exception.AccountSDKUserSessionUnauthorizedException
import com.drabeza.faster.sdk.account.logger.FasterAccountLogger
import com.drabeza.faster.sdk.account.request.FasterAccountServerAPI
import com.drabeza.faster.sdk.account.request.model.request.CreateAuthSessionRequest
import com.drabeza.faster.sdk.account.request.model.response.CreateAuthSessionResponseBody
import com.drabeza.faster.sdk.account.storage.SharedPreferencesService
import com.squareup.moshi.Moshi
import java.net.HttpURLConnection.HTTP_OK
import java.net.HttpURLConnection.HTTP_UNAUTHORIZED

internal class AuthSessionService(
    private val requestClient: RequestClient,
    private val deviceInfoService: DeviceInfoService,
    private val sharedPreferencesService: SharedPreferencesService
) {

    companion object {
        private const val AUTH_SESSION_TOKEN_KEY = "auth_session_token"
    }

    /**
     * Reads the stored device info, which is null if AccountService.init has not created it yet;
     * buildRequest receives it as it is.
     */
    fun create(createAuthSessionRequest: CreateAuthSessionRequest): CreateAuthSessionResponseBody {
        FasterAccountLogger.debug("Create Auth Session: $createAuthSessionRequest")

        val deviceInfo = deviceInfoService.get()
        val requestBody = createAuthSessionRequest.buildRequest(deviceInfo)

        val response = requestClient.send(
            method = FasterAccountServerAPI.CREATE_AUTH_SESSION_METHOD,
            path = "v1/auth/sessions",
            body = requestBody
        )

        return when (response.code) {
            HTTP_OK -> {
                val adapter = (response.moshi ?: Moshi.Builder().build())
                    .adapter(CreateAuthSessionResponseBody::class.java)
                // The token is saved only after the body parses, so a parse failure stores
                // nothing; a successful save replaces any earlier token.
                response.toResponseBody(adapter).also {
                    // Auth session token is now saved into SharedPreferences
                    sharedPreferencesService.put(AUTH_SESSION_TOKEN_KEY, it.authToken)
                }
            }
            // A 401 is raised as an unauthorized-user-session exception, and any previously stored
            // token is kept.
            HTTP_UNAUTHORIZED -> {
                throw AccountSDKUserSessionUnauthorizedException(response.toErrorResponseBody().description)
            }
            else -> {
                throw AccountSDKException(response.toErrorResponseBody().description)
            }
        }
    }

    fun setToken(token: String) {
        sharedPreferencesService.put(AUTH_SESSION_TOKEN_KEY, token)
    }

    /**
     * Throws rather than returning null, so UserSessionService.refreshToken fails before sending
     * any request when no auth session exists.
     */
    fun getToken(): String {
        val authToken = sharedPreferencesService[AUTH_SESSION_TOKEN_KEY]

        if (authToken == null) {
            throw AccountSDKTokenNotFoundException("Auth Token not found")
        }
        return authToken
    }

    fun removeToken() {
        sharedPreferencesService.remove(AUTH_SESSION_TOKEN_KEY)
    }
}
