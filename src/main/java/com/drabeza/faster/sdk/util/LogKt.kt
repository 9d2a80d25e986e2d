/*
 * Forwards error lines to the registered error logger, or caches them while none exists. It also
 * maps java.util.logging levels to Android log priorities once they pass the configured threshold.
 */
@file:JvmName("LogKt")

package com.drabeza.faster.sdk.util

import com.drabeza.faster.sdk.logger.FasterLoggerConfiguration
import java.util.logging.Level

const val LOGTAG = "FASTER_SDK"

internal fun logFasterErrorLogOrCacheError(completedMessageWithException: String) {
    if (FasterLoggerConfiguration.fasterErrorLogger == null) {
        Log.cacheLogError.add(completedMessageWithException)
        // Each cached error reassigns this callback, leaving one that replays the whole cache and
        // then empties it.
        FasterLoggerConfiguration.onErrorLoggerAdded = {
            sendCachedLogs()
        }
        return
    }
    FasterLoggerConfiguration.fasterErrorLogger?.log(LOGTAG, completedMessageWithException)
}

internal fun sendCachedLogs() {
    Log.cacheLogError.forEach {
        FasterLoggerConfiguration.fasterErrorLogger?.log(
            LOGTAG,
            it
        )
    }
    Log.cacheLogError.clear()
}

internal fun log(level: Level, message: String,  throwable: Throwable? = null) {
    // Example: with the configured level at INFO (800), WARNING (900) passes and FINE (500) is
    // dropped.
    if (level.intValue() >= Log.configuration.level.intValue()) {
        when (level) {
            Level.SEVERE -> {
                android.util.Log.e(LOGTAG, message, throwable)
            }

            Level.WARNING -> {
                android.util.Log.w(LOGTAG, message, throwable)
            }

            Level.INFO, Level.CONFIG -> {
                android.util.Log.i(LOGTAG, message, throwable)
            }

            Level.FINE, Level.FINER, Level.FINEST -> {
                android.util.Log.d(LOGTAG, message, throwable)
            }

            // OFF and custom levels match no branch, so they print nothing even when they pass the
            // threshold.
            Level.ALL -> {
                android.util.Log.v(LOGTAG, message, throwable)
            }
        }
    }
}
