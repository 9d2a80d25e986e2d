package com.drabeza.faster.sdk.account.exception

/**
 * Thrown when the server refuses the auth session behind a new user session.
 */
class AccountSDKAuthSessionUnauthorizedException(
    override val message: String,
    override val cause: Throwable? = null
) : AccountSDKException(message, cause)
