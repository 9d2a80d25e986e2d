package com.drabeza.faster.sdk.account.request.model.request

import com.drabeza.faster.sdk.account.identity.IdentityProvider
import com.drabeza.faster.sdk.account.model.DeviceInfo
import com.drabeza.faster.sdk.services.http.v2.RequestBody

/**
 * A request for a new auth session: each form gives the credentials it signs in with.
 */
internal abstract class CreateAuthSessionRequest(private val identityProvider: IdentityProvider) {

    protected abstract fun credentials(): Map<String, Any>

    /**
     * The body sent to the API: the provider, its credentials and the device signing in.
     */
    fun buildRequest(deviceInfo: DeviceInfo?): RequestBody =
        CredentialsRequestBody(identityProvider, credentials(), deviceInfo)
}
