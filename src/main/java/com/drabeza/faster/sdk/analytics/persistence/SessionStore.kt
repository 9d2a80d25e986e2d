package com.drabeza.faster.sdk.analytics.persistence

import com.drabeza.faster.sdk.analytics.logger.FasterAnalyticsLogger
import com.drabeza.faster.sdk.analytics.model.Session
import com.drabeza.faster.sdk.services.storage.StorageService
import com.drabeza.faster.sdk.services.storage.StorageType
import com.squareup.moshi.Moshi

/**
 * Handles current Session's persistence. You can either set/get it, once this service can handle
 * the Json parse automatically. The attempt to set a new value to [session] will result in the
 * persistent value being replaced or removed, i. e. if [session] is set to null, the persistent
 * value will be removed from persistent storage.
 */
class SessionStore internal constructor(
    private val storage: StorageService,
    moshi: Moshi
) {

    private val sessionJsonAdapter = moshi.adapter(Session::class.java)

    /**
     * Every assignment keeps internal storage in step with memory. Null deletes the key instead of
     * writing an empty value.
     */
    var session: Session? = null
        set(newSession) {
            // Set in memory.
            field = newSession

            // Set or remove from storage.
            when (newSession) {
                null -> storage.take(StorageType.INTERNAL).remove(SESSION_KEY)
                else -> {
                    val sessionJsonString = sessionJsonAdapter.toJson(newSession)
                    storage.take(StorageType.INTERNAL).put(SESSION_KEY, sessionJsonString)
                }
            }
        }

    init {
        // Assigning through the setter rewrites the same JSON. If fromJson returns null, the
        // stored entry is removed.
        try {
            storage.take(StorageType.INTERNAL)
                .get(SESSION_KEY)
                ?.let { session = sessionJsonAdapter.fromJson(it) }
        } catch (e: Exception) {
            FasterAnalyticsLogger.error(
                """
                    Error on retrieve session from storage.
                    Session will be null and should be recreated by installation flow.
                """.trimIndent()
            )
        }

        FasterAnalyticsLogger.config("Service loaded: Session")
    }

    companion object {
        const val SESSION_KEY = "faster_session"
    }
}
