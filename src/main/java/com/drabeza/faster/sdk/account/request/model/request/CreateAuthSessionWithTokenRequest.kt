/*
 * Asks the provider to build its own credential map from the type and token, which
 * CreateAuthSessionRequest then wraps with the provider and device info.
 */
package com.drabeza.faster.sdk.account.request.model.request

import com.drabeza.faster.sdk.account.identity.CredentialType
import com.drabeza.faster.sdk.account.identity.IdentityProvider

/**
 * Signs in with a provider's token, sent in the provider's own form.
 */
internal class CreateAuthSessionWithTokenRequest(
    private val identityProvider: IdentityProvider,
    private val type: CredentialType,
    private val token: String,
) : CreateAuthSessionRequest(identityProvider) {
    override fun credentials(): Map<String, Any> = identityProvider.toIdentityProviderCredentials(type, token)

    /**
     * The token is left out; only the provider and type show.
     */
    override fun toString(): String = "CreateAuthSessionWithTokenRequest(identityProvider=$identityProvider, type=$type)"
}
