/*
 * Supplies the shared email and password map as the credentials that CreateAuthSessionRequest
 * wraps with the provider and device info.
 */
package com.drabeza.faster.sdk.account.request.model.request

import com.drabeza.faster.sdk.account.identity.IdentityProvider

/**
 * Signs in with an email and password.
 */
internal class CreateAuthSessionWithEmailRequest(
    identityProvider: IdentityProvider,
    private val email: String,
    private val password: String,
) : CreateAuthSessionRequest(identityProvider) {
    override fun credentials(): Map<String, Any> = emailCredentials(email, password)

    /**
     * The password stays out of this text.
     */
    override fun toString(): String = "CreateAuthSessionWithEmailRequest(email=$email)"
}
