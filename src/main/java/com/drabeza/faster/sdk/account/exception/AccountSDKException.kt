package com.drabeza.faster.sdk.account.exception

/**
 * Base of every account error; the cause is optional and defaults to null.
 */
open class AccountSDKException(
    override val message: String,
    override val cause: Throwable? = null
) : Exception(message, cause)
