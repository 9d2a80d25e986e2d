/*
 * Manages the user session token that is derived from the auth session. refreshToken exchanges the
 * stored auth token plus device info for a user token and an expiry, and saves both in
 * SharedPreferences. getOrRefreshToken checks tokenHasExpired, which compares the stored expiry
 * with NTP time, and contacts the server only when that check says expired. create is the same
 * call as refreshToken. removeToken clears both keys together, which keeps hasSession and
 * tokenHasExpired consistent.
 */
package com.drabeza.faster.sdk.account.service

import com.drabeza.faster.sdk.account.exception.AccountSDKAuthSessionUnauthorizedException
import com.drabeza.faster.sdk.account.exception.AccountSDKException
import com.drabeza.faster.sdk.account.exception.AccountSDKTokenNotFoundException
import com.drabeza.faster.sdk.account.logger.FasterAccountLogger
import com.drabeza.faster.sdk.account.request.FasterAccountServerAPI
import com.drabeza.faster.sdk.account.request.model.request.CreateUserSessionRequestBody
import com.drabeza.faster.sdk.account.request.model.response.CreateUserSessionResponseBody
import com.drabeza.faster.sdk.account.storage.SharedPreferencesService
import com.drabeza.faster.sdk.services.ntp.NtpService
import com.drabeza.faster.sdk.util.DateFormat
import com.squareup.moshi.Moshi
import java.io.IOException
import java.net.HttpURLConnection.HTTP_OK
import java.net.HttpURLConnection.HTTP_UNAUTHORIZED

internal class UserSessionService(
    private val requestClient: RequestClient,
    private val deviceInfoService: DeviceInfoService,
    private val sharedPreferencesService: SharedPreferencesService,
    private val ntpService: NtpService,
    private val authSessionService: AuthSessionService,
) {
    companion object {
        private const val USER_SESSION_TOKEN_KEY = "user_session_token"
        private const val USER_SESSION_EXPIRES_AT = "user_session_expires_at"
    }

    @Throws(IOException::class)
    fun create(): CreateUserSessionResponseBody {
        return refreshToken()
    }

    @Throws(IOException::class)
    fun refreshToken(): CreateUserSessionResponseBody {
        // Throws AccountSDKTokenNotFoundException before any network call when no auth session
        // token is stored.
        val authToken = authSessionService.getToken()
        val deviceInfo = deviceInfoService.get()

        val requestBody = CreateUserSessionRequestBody(authToken, deviceInfo)

        FasterAccountLogger.debug("Create User Session: $requestBody")

        val response = requestClient.send(
            method = FasterAccountServerAPI.CREATE_USER_SESSION_METHOD,
            path = "v1/users/sessions",
            body = requestBody
        )

        return when (response.code) {
            HTTP_OK -> {
                val adapter = (response.moshi ?: Moshi.Builder().build())
                    .adapter(CreateUserSessionResponseBody::class.java)
                // The token and expiry are written together, and only on a 200. tokenHasExpired
                // later parses the expiry string with DateFormat.formatter(), so the stored value
                // must match that format.
                response.toResponseBody(adapter).also {
                    // User session token is now saved into SharedPreferences
                    sharedPreferencesService.put(USER_SESSION_TOKEN_KEY, it.userToken)
                    // User session expiration time is now saved into SharedPreferences
                    sharedPreferencesService.put(USER_SESSION_EXPIRES_AT, it.expiresAt)
                }
            }
            // A 401 here means the auth session, not the user session, was rejected; the stored
            // user token and expiry are kept.
            HTTP_UNAUTHORIZED -> {
                throw AccountSDKAuthSessionUnauthorizedException(response.toErrorResponseBody().description)
            }
            else -> {
                throw AccountSDKException(response.toErrorResponseBody().description)
            }
        }
    }

    @Throws(IOException::class)
    fun getOrRefreshToken(): String = if (tokenHasExpired()) {
        refreshToken().userToken
    } else {
        getToken()
    }

    fun getToken(): String {
        val userToken = sharedPreferencesService[USER_SESSION_TOKEN_KEY]

        if (userToken == null) {
            throw AccountSDKTokenNotFoundException("User Token not found")
        }

        return userToken
    }

    /**
     * Example: a stored expiry of 12:00 and an NTP time of 12:05 make after() true, so the token
     * counts as expired. An NTP time exactly equal to the expiry is not after it, so the token is
     * still valid. When now() returns null the token is treated as valid, and when no expiry is
     * stored it is treated as expired.
     */
    fun tokenHasExpired(): Boolean =
        sharedPreferencesService[USER_SESSION_EXPIRES_AT]?.let {
            val expiresAt = DateFormat.formatter().parse(it)
            val utcNow = ntpService.now()
            utcNow?.after(expiresAt) ?: false
        } ?: true

    fun removeToken() {
        sharedPreferencesService.remove(USER_SESSION_TOKEN_KEY)
        sharedPreferencesService.remove(USER_SESSION_EXPIRES_AT)
    }

    /**
     * Checks only the token key, not the expiry, so an expired but stored session still counts as
     * present.
     */
    fun hasSession(): Boolean = sharedPreferencesService[USER_SESSION_TOKEN_KEY] != null
}
