/*
 * Prefixes each account message with the module tag and passes it, with any throwable, to Log at
 * info or debug level.
 */
package com.drabeza.faster.sdk.account.logger

import com.drabeza.faster.sdk.util.Log

/**
 * The account module's logger over [Log].
 */
object FasterAccountLogger {
    private const val MODULE = "account"

    fun info(message: String, throwable: Throwable? = null) = Log.info("[$MODULE] $message", throwable)

    fun debug(message: String, throwable: Throwable? = null) = Log.debug("[$MODULE] $message", throwable)
}
