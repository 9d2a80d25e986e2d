package com.drabeza.faster.sdk.analytics.logger

import com.drabeza.faster.sdk.util.Log
import com.drabeza.faster.sdk.util.LogConfiguration
import java.util.logging.Level

/**
 * The analytics module's logger over [Log]. Messages below [configuration]'s level are dropped;
 * errors always reach [Log], so the error logger gets them whatever the level.
 */
object FasterAnalyticsLogger {
    private const val MODULE = "analytics"

    val configuration = LogConfiguration()

    fun error(message: String, throwable: Throwable? = null) = Log.error(message, throwable, MODULE)

    fun info(message: String, throwable: Throwable? = null) {
        if (enabled(Level.INFO)) Log.info("[$MODULE] $message", throwable)
    }

    fun config(message: String, throwable: Throwable? = null) {
        if (enabled(Level.CONFIG)) Log.config("[$MODULE] $message", throwable)
    }

    fun debug(message: String, throwable: Throwable? = null) {
        if (enabled(Level.FINEST)) Log.debug("[$MODULE] $message", throwable)
    }

    private fun enabled(level: Level) = level.intValue() >= configuration.level.intValue()
}
