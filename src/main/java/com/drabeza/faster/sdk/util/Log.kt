/*
 * Leveled messages pass to the shared log function, which drops those below configuration.level
 * and writes the rest to Android's log. error also builds a line with the module prefix and
 * exception text. It hands that line to the registered error logger, or caches it in cacheLogError
 * until one exists.
 */
package com.drabeza.faster.sdk.util

import java.util.concurrent.CopyOnWriteArrayList
import java.util.logging.Level

object Log {

    val configuration = LogConfiguration()

    fun error(message: String, throwable: Throwable? = null, moduleName: String? = null) {
        val completedMessage = moduleName?.let { "[$it] $message" } ?: message
        // Example: moduleName "net", message "timeout" and an exception give "[net] timeout -
        // exception: …" for the error logger, while logcat gets "[net] timeout" plus the
        // throwable.
        val completedMessageWithException = throwable?.let {
            "$completedMessage - exception: $it"
        } ?: run {
            completedMessage
        }
        logFasterErrorLogOrCacheError(completedMessageWithException)
        log(Level.SEVERE, completedMessage, throwable)
    }

    fun warn(message: String, throwable: Throwable? = null) {
        log(Level.WARNING, message, throwable)
    }

    fun config(message: String, throwable: Throwable? = null) {
        log(Level.CONFIG, message, throwable)
    }

    fun info(message: String, throwable: Throwable? = null) {
        log(Level.INFO, message, throwable)
    }

    fun trace(message: String, throwable: Throwable? = null) {
        log(Level.FINER, message, throwable)
    }

    fun debug(message: String, throwable: Throwable? = null) {
        log(Level.FINEST, message, throwable)
    }

    // Error messages kept until an error logger is registered
    internal val cacheLogError = CopyOnWriteArrayList<String>()
}
