/*
 * Signals an unauthorized user, forwarding the message and optional cause to AccountSDKException.
 */
package com.drabeza.faster.sdk.account.exception

class AccountSDKUserUnauthorizedException(
    override val message: String,
    override val cause: Throwable? = null
) : AccountSDKException(message, cause)
