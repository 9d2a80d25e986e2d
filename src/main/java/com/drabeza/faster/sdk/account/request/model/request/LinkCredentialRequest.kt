package com.drabeza.faster.sdk.account.request.model.request

import com.drabeza.faster.sdk.account.identity.IdentityProvider
import com.drabeza.faster.sdk.services.http.v2.RequestBody

/**
 * A request to link one more credential to the signed-in user.
 */
internal abstract class LinkCredentialRequest(private val identityProvider: IdentityProvider) {

    protected abstract fun credentials(): Map<String, Any>

    /**
     * The body sent to the API: the provider and its credentials.
     */
    fun buildRequest(): RequestBody = CredentialsRequestBody(identityProvider, credentials())
}
