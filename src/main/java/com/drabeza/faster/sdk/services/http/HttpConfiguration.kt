/*
 * Holds the client timeouts in seconds, a retry flag and optional cache settings. Construction
 * checks the timeouts, so every instance has each timeout set to at least one second.
 */
package com.drabeza.faster.sdk.services.http

import com.drabeza.faster.sdk.services.http.cache.CacheConfiguration

data class HttpConfiguration(
    // Timeouts are in seconds.
    val connectTimeout: Long = 30,
    val readTimeout: Long = 30,
    val writeTimeout: Long = 30,
    val shouldRetry: Boolean = true,
    val cache: CacheConfiguration? = null
) {

    /**
     * require throws IllegalArgumentException with the message followed by the minimum, so
     * readTimeout = 0 fails with text ending in ": 1". A zero would otherwise reach OkHttp, where
     * it means no timeout.
     */
    init {
        require(connectTimeout >= CONNECT_TIMEOUT_MIN_VALUE) {
            "$CONNECT_TIMEOUT_ERROR_MESSAGE$CONNECT_TIMEOUT_MIN_VALUE"
        }
        require(readTimeout >= READ_TIMEOUT_MIN_VALUE) {
            "$READ_TIMEOUT_ERROR_MESSAGE$READ_TIMEOUT_MIN_VALUE"
        }
        require(writeTimeout >= WRITE_TIMEOUT_MIN_VALUE) {
            "$WRITE_TIMEOUT_ERROR_MESSAGE$WRITE_TIMEOUT_MIN_VALUE"
        }
    }

    private companion object {
        const val CONNECT_TIMEOUT_MIN_VALUE = 1
        const val CONNECT_TIMEOUT_ERROR_MESSAGE =
            "Connect timeout must be greater or equal than minimum value: "
        const val READ_TIMEOUT_MIN_VALUE = 1
        const val READ_TIMEOUT_ERROR_MESSAGE =
            "Read timeout must be greater or equal than minimum value: "
        const val WRITE_TIMEOUT_MIN_VALUE = 1
        const val WRITE_TIMEOUT_ERROR_MESSAGE =
            "Write timeout must be greater or equal than minimum value: "
    }
}
