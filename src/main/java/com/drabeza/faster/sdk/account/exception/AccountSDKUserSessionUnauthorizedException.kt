package com.drabeza.faster.sdk.account.exception

/**
 * Thrown when the server refuses the credentials of a new auth session.
 */
class AccountSDKUserSessionUnauthorizedException(
    override val message: String,
    override val cause: Throwable? = null
) : AccountSDKException(message, cause)
