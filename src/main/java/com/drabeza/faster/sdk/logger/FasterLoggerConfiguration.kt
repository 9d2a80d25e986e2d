package com.drabeza.faster.sdk.logger

/**
 * Where the SDK's errors go besides logcat. Errors logged while no [fasterErrorLogger] is set are
 * cached, and handed to the logger once it is set.
 */
object FasterLoggerConfiguration {

    /**
     * Receives every SDK error. Setting one runs [onErrorLoggerAdded], which sends the cached
     * errors.
     */
    @Volatile
    var fasterErrorLogger: ErrorLogger? = null
        set(value) {
            field = value
            if (value != null) onErrorLoggerAdded?.invoke()
        }

    internal var onErrorLoggerAdded: (() -> Unit)? = null

    /**
     * Receives an SDK error message with its log tag.
     */
    fun interface ErrorLogger {
        fun log(tag: String, message: String)
    }
}
