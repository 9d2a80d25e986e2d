package com.drabeza.faster.sdk.account.exception

/**
 * Thrown when the server refuses a credential to link.
 */
class AccountSDKInvalidCredentialException(
    override val message: String,
    override val cause: Throwable? = null
) : AccountSDKException(message, cause)
