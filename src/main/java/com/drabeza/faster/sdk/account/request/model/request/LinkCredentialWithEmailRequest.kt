/*
 * Gives LinkCredentialRequest the same email and password map that email sign-in uses, so both
 * requests send identical credential fields.
 */
package com.drabeza.faster.sdk.account.request.model.request

import com.drabeza.faster.sdk.account.identity.IdentityProvider

/**
 * Links an email and password.
 */
internal class LinkCredentialWithEmailRequest(
    identityProvider: IdentityProvider,
    private val email: String,
    private val password: String,
) : LinkCredentialRequest(identityProvider) {
    override fun credentials(): Map<String, Any> = emailCredentials(email, password)
}
