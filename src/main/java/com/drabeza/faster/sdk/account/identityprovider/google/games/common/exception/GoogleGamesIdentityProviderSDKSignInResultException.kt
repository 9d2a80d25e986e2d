/*
 * An internal exception type passing its message and optional cause, null by default, to
 * GoogleGamesIdentityProviderSDKException.
 */
package com.drabeza.faster.sdk.account.identityprovider.google.games.common.exception

internal class GoogleGamesIdentityProviderSDKSignInResultException(
    override val message: String,
    override val cause: Throwable? = null
): GoogleGamesIdentityProviderSDKException(message, cause)
