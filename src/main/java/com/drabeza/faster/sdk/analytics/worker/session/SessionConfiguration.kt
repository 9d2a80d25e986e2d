package com.drabeza.faster.sdk.analytics.worker.session

/**
 * Session timing.
 *
 * @property sessionTimeoutInMillis How long a session may go unseen (the app in background or
 * closed) before a new one starts.
 */
data class SessionConfiguration(
    val sessionTimeoutInMillis: Long = DEFAULT_SESSION_TIMEOUT_MILLIS,
) {
    companion object {
        const val DEFAULT_SESSION_TIMEOUT_MILLIS = 30 * 60 * 1000L
    }
}
