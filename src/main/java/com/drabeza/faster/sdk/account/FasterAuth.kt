/*
 * Signs the user out through AuthService on AccountService.fasterCoroutineContext. It returns the
 * response body, or any Throwable raised by the call, wrapped in a FasterResult instead of
 * throwing it to the caller.
 */
package com.drabeza.faster.sdk.account

import com.drabeza.faster.sdk.account.request.model.response.AuthSignOutResponseBody
import com.drabeza.faster.sdk.account.service.AccountService
import com.drabeza.faster.sdk.account.service.AuthService
import com.drabeza.faster.sdk.util.FasterResult
import kotlinx.coroutines.withContext

/**
 * API for authentication
 */
class FasterAuth internal constructor(private val authService: AuthService) {
    suspend fun signOut(): FasterResult<Throwable, AuthSignOutResponseBody> = withContext(AccountService.fasterCoroutineContext) {
        try {
            return@withContext FasterResult.value(value = authService.signOut())
        } catch (e: Throwable) {
            return@withContext FasterResult.exception(e)
        }
    }
}
