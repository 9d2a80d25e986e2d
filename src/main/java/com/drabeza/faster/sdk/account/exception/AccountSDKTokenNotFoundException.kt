package com.drabeza.faster.sdk.account.exception

/**
 * Thrown when no auth or user token is stored.
 */
class AccountSDKTokenNotFoundException(
    override val message: String,
    override val cause: Throwable? = null
) : AccountSDKException(message, cause)
