package com.drabeza.faster.sdk.analytics.service

import com.drabeza.faster.sdk.analytics.worker.session.SessionConfiguration
import com.drabeza.faster.sdk.services.ntp.NtpService
import com.drabeza.faster.sdk.services.storage.StorageService
import com.drabeza.faster.sdk.services.storage.StorageType
import java.time.Clock
import java.util.Date

/**
 * Tells the time of session changes and when the session has expired: the last time it was seen is
 * kept in internal storage, so the timeout also counts across app restarts.
 */
class SessionClock(
    private val clock: Clock,
    private val ntpService: NtpService,
    storage: StorageService,
    private val sessionConfiguration: SessionConfiguration,
) {

    companion object {
        const val LAST_SEEN_KEY = "faster_session_last_seen"
    }

    private val internalStorage = storage.take(StorageType.INTERNAL)

    /** The device's time. */
    fun now(): Date = Date(clock.millis())

    /** The network time, null while none is known. */
    fun ntpNow(): Date? = ntpService.now()

    /** Records now as the last time the session was seen. */
    fun touch() = internalStorage.put(LAST_SEEN_KEY, clock.millis().toString())

    /** True when the session was never seen or was last seen more than the timeout ago. */
    fun hasExpired(): Boolean = internalStorage.get(LAST_SEEN_KEY)?.toLongOrNull()
        ?.let { clock.millis() - it > sessionConfiguration.sessionTimeoutInMillis }
        ?: true
}
