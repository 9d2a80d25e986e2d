/*
 * Turns a provider and a token into the request map for that provider, and the map keys differ
 * from provider to provider.
 */
package com.drabeza.faster.sdk.account.request.model.request

import com.drabeza.faster.sdk.account.identity.CredentialType
import com.drabeza.faster.sdk.account.identity.IdentityProvider

private const val TYPE = "type"

private const val TOKEN = "token"

private const val AUTH_TOKEN = "authCode"

private const val ACCESS_TOKEN = "accessToken"

/**
 * Only FASTER and GOOGLE carry the credential type, and GOOGLE sends the token under "authCode",
 * so token "abc" gives {type, authCode="abc"}. FACEBOOK and KIWI send only accessToken, and APPLE
 * throws.
 */
internal fun IdentityProvider.toIdentityProviderCredentials(type: CredentialType, token: String) = when (this) {
  IdentityProvider.FASTER -> mapOf(
    TYPE to type,
    TOKEN to token,
  )
  IdentityProvider.GOOGLE -> mapOf(
    TYPE to type,
    AUTH_TOKEN to token,
  )
  IdentityProvider.FACEBOOK -> mapOf(
    ACCESS_TOKEN to token,
  )
  IdentityProvider.KIWI -> mapOf(
    ACCESS_TOKEN to token,
  )
  IdentityProvider.APPLE -> throw UnsupportedOperationException("Unable to sign in with Apple credentials")
}
