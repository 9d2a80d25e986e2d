/*
 * Gives LinkCredentialRequest the provider's own credential map for the token and its type; the
 * body carries no device info, unlike the sign-in request of the same shape.
 */
package com.drabeza.faster.sdk.account.request.model.request

import com.drabeza.faster.sdk.account.identity.CredentialType
import com.drabeza.faster.sdk.account.identity.IdentityProvider

/**
 * Links a provider's token, sent in the provider's own form.
 */
internal class LinkCredentialWithTokenRequest(
    private val identityProvider: IdentityProvider,
    private val type: CredentialType,
    private val token: String,
) : LinkCredentialRequest(identityProvider) {
    override fun credentials(): Map<String, Any> = identityProvider.toIdentityProviderCredentials(type, token)
}
