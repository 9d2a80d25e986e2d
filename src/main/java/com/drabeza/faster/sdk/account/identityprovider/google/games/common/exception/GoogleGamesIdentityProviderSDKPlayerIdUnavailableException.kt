/*
 * An internal exception type passing its required message and optional cause, null by default, to
 * GoogleGamesIdentityProviderSDKException.
 */
package com.drabeza.faster.sdk.account.identityprovider.google.games.common.exception

internal class GoogleGamesIdentityProviderSDKPlayerIdUnavailableException(
        override val message: String,
        override val cause: Throwable? = null
): GoogleGamesIdentityProviderSDKException(message, cause)
