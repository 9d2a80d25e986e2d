package com.drabeza.faster.sdk.account.exception

/**
 * Thrown on sign in when an auth session is already stored.
 */
class AccountSDKUserAlreadyLoggedInException(
    override val message: String,
    override val cause: Throwable? = null
) : AccountSDKException(message, cause)
