/*
 * Wraps UserSessionService for callers: create and getToken run on
 * AccountService.fasterCoroutineContext and turn any thrown Throwable into FasterResult.exception.
 * hasSession calls the service directly on the caller's thread, without either step.
 */
package com.drabeza.faster.sdk.account

import com.drabeza.faster.sdk.account.model.UserSession
import com.drabeza.faster.sdk.account.service.AccountService
import com.drabeza.faster.sdk.account.service.UserSessionService
import com.drabeza.faster.sdk.util.FasterResult
import kotlinx.coroutines.withContext

class FasterUserSession internal constructor(private val userSessionService: UserSessionService) {

    /**
     * Creates a session through the service and converts it with toUserSession before wrapping it.
     */
    suspend fun create(): FasterResult<Throwable, UserSession> = withContext(AccountService.fasterCoroutineContext) {
        try {
            FasterResult.value(
                userSessionService
                    .create()
                    .toUserSession()
            )
        } catch (e: Throwable) {
            FasterResult.exception(e)
        }
    }

    suspend fun getToken(): FasterResult<Throwable, String> = withContext(AccountService.fasterCoroutineContext) {
        try {
            // Returns whatever string getOrRefreshToken yields; whether that token is reused or
            // new is decided inside the service.
            FasterResult.value(userSessionService.getOrRefreshToken())
        } catch (e: Throwable) {
            FasterResult.exception(e)
        }
    }

    fun hasSession() = userSessionService.hasSession()
}
