package com.drabeza.faster.sdk.account.identityprovider.google.games.common.exception

import com.drabeza.faster.sdk.account.exception.AccountSDKException

/**
 * Base of the Google Games identity provider errors: mandatory message, optional cause.
 */
internal open class GoogleGamesIdentityProviderSDKException(
    override val message: String,
    override val cause: Throwable? = null
) : AccountSDKException(message, cause)
