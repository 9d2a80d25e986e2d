/*
 * Exposes credential linking as suspend calls that return a FasterResult. Each overload builds a
 * link request from its arguments, passes it to the CredentialService on
 * AccountService.fasterCoroutineContext, and wraps the response body as the value. A Throwable
 * raised while building the request or inside the service is caught and returned as the exception
 * side instead.
 */
package com.drabeza.faster.sdk.account

import com.drabeza.faster.sdk.account.identity.CredentialType
import com.drabeza.faster.sdk.account.identity.IdentityProvider
import com.drabeza.faster.sdk.account.request.model.request.LinkCredentialWithEmailRequest
import com.drabeza.faster.sdk.account.request.model.request.LinkCredentialWithTokenRequest
import com.drabeza.faster.sdk.account.request.model.response.LinkCredentialResponseBody
import com.drabeza.faster.sdk.account.service.AccountService
import com.drabeza.faster.sdk.account.service.CredentialService
import com.drabeza.faster.sdk.util.FasterResult
import kotlinx.coroutines.withContext

class FasterCredential internal constructor(private val linkCredentialService: CredentialService) {

    /**
     * Links an email and password for the given identity provider through a
     * LinkCredentialWithEmailRequest.
     */
    suspend fun link(
        identityProvider: IdentityProvider,
        email: String,
        password: String
    ): FasterResult<Throwable, LinkCredentialResponseBody> = withContext(AccountService.fasterCoroutineContext) {
        try {
            FasterResult.value(
                linkCredentialService
                    .link(
                        LinkCredentialWithEmailRequest(
                            identityProvider,
                            email,
                            password
                        )
                    )
            )
        } catch (e: Throwable) {
            FasterResult.exception(e)
        }
    }

    /**
     * Token-based variant that follows the same flow, but its request carries a CredentialType and
     * a token instead of an email and a password.
     */
    suspend fun link(
        identityProvider: IdentityProvider,
        type: CredentialType,
        token: String
    ): FasterResult<Throwable, LinkCredentialResponseBody> = withContext(AccountService.fasterCoroutineContext) {
        try {
            FasterResult.value(
                linkCredentialService
                    .link(
                        LinkCredentialWithTokenRequest(
                            identityProvider,
                            type,
                            token
                        )
                    )
            )
        } catch (e: Throwable) {
            FasterResult.exception(e)
        }
    }
}
