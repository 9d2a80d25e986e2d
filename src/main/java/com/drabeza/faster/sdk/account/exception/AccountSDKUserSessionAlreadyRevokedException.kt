package com.drabeza.faster.sdk.account.exception

/**
 * Thrown when signing out a session the server no longer knows.
 */
class AccountSDKUserSessionAlreadyRevokedException(
    override val message: String,
    override val cause: Throwable? = null
) : AccountSDKException(message, cause)
