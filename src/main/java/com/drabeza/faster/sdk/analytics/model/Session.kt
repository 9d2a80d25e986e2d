package com.drabeza.faster.sdk.analytics.model

import com.squareup.moshi.JsonClass
import java.util.Date
import java.util.UUID

/**
 * A session of the device. Parameter order and defaults are fixed by [SessionJsonAdapter].
 *
 * @property remotelyPersisted Whether the session's create request was queued for the API.
 */
@JsonClass(generateAdapter = true)
data class Session(
    val id: UUID,
    val userId: String? = null,
    val geoPoint: GeoPoint?,
    val properties: Map<String, Any> = emptyMap(),
    val createdInBackground: Boolean = false,
    val startedAt: Date,
    val ntpStartedAt: Date? = null,
    val updatedAt: Date? = null,
    val ntpUpdatedAt: Date? = null,
    val closed: Boolean = false,
    val remotelyPersisted: Boolean = false,
)
