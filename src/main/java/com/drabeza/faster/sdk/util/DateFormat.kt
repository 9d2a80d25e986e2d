package com.drabeza.faster.sdk.util

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * The one date format of the SDK: ISO 8601 in UTC with milliseconds, e.g.
 * "2024-01-31T12:00:00.000Z".
 */
object DateFormat {
    private const val PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

    /**
     * A new formatter on each call, since SimpleDateFormat is not thread-safe.
     */
    fun formatter(): SimpleDateFormat =
        SimpleDateFormat(PATTERN, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
}
