/*
 * Wraps AuthSessionService for session and token handling, and runs every call on
 * AccountService.fasterCoroutineContext. Each method catches any Throwable from the service and
 * returns it as FasterResult.exception, so callers check the result instead of catching. A session
 * can be opened with an email and password or with a typed credential token. The stored token can
 * be read, replaced or removed.
 */
package com.drabeza.faster.sdk.account

import com.drabeza.faster.sdk.account.identity.CredentialType
import com.drabeza.faster.sdk.account.identity.IdentityProvider
import com.drabeza.faster.sdk.account.model.AuthSession
import com.drabeza.faster.sdk.account.request.model.request.CreateAuthSessionWithEmailRequest
import com.drabeza.faster.sdk.account.request.model.request.CreateAuthSessionWithTokenRequest
import com.drabeza.faster.sdk.account.service.AccountService
import com.drabeza.faster.sdk.account.service.AuthSessionService
import com.drabeza.faster.sdk.util.FasterResult
import kotlinx.coroutines.withContext

/**
 * API for authentication session management
 */
class FasterAuthSession internal constructor(private val authSessionService: AuthSessionService) {
    /**
     * Sends a CreateAuthSessionWithEmailRequest and converts the service response with
     * toAuthSession. Because the conversion sits inside the try, a failure there also becomes an
     * exception result.
     */
    suspend fun create(
        identityProvider: IdentityProvider,
        email: String,
        password: String
    ): FasterResult<Throwable, AuthSession> = withContext(AccountService.fasterCoroutineContext) {
        try {
            return@withContext FasterResult.value(
                value = authSessionService.create(
                    createAuthSessionRequest = CreateAuthSessionWithEmailRequest(
                        identityProvider,
                        email,
                        password
                    )
                )
                    .toAuthSession()
            )
        } catch (e: Throwable) {
            return@withContext FasterResult.exception(e)
        }
    }

    /**
     * Same flow as the email overload, but it builds a CreateAuthSessionWithTokenRequest from the
     * credential type and token.
     */
    suspend fun create(
        identityProvider: IdentityProvider,
        type: CredentialType,
        token: String
    ): FasterResult<Throwable, AuthSession> = withContext(AccountService.fasterCoroutineContext) {
        try {
            return@withContext FasterResult.value(
                value = authSessionService.create(
                    createAuthSessionRequest = CreateAuthSessionWithTokenRequest(
                        identityProvider,
                        type,
                        token
                    )
                )
                    .toAuthSession()
            )
        } catch (e: Throwable) {
            return@withContext FasterResult.exception(e)
        }
    }

    /**
     * Returns whatever token the service currently reports. A failure to read it arrives as an
     * exception result.
     */
    suspend fun getToken(): FasterResult<Throwable, String> = withContext(AccountService.fasterCoroutineContext) {
        try {
            return@withContext FasterResult.value(
                value = authSessionService.getToken()
            )
        } catch (e: Throwable) {
            return@withContext FasterResult.exception(e)
        }
    }

    /**
     * Hands the token to the service. The Unit value only signals that storing it did not throw.
     */
    suspend fun setToken(token: String): FasterResult<Throwable, Unit> = withContext(AccountService.fasterCoroutineContext) {
        try {
            return@withContext FasterResult.value(
                value = authSessionService.setToken(token)
            )
        } catch (e: Throwable) {
            return@withContext FasterResult.exception(e)
        }
    }

    /**
     * Success means the service's removal call returned without throwing.
     */
    suspend fun removeToken(): FasterResult<Throwable, Unit> = withContext(AccountService.fasterCoroutineContext) {
        try {
            return@withContext FasterResult.value(
                value = authSessionService.removeToken()
            )
        } catch (e: Throwable) {
            return@withContext FasterResult.exception(e)
        }
    }
}
