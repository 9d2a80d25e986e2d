/*
 * Describes one tracked event and converts it through toMap into a string-keyed map, with eventId
 * turned into its string form and the other values, dimensions and timestamps included, passed
 * through unchanged.
 */
package com.drabeza.faster.sdk.analytics.model.requests

import com.drabeza.faster.sdk.services.http.v1.RequestBody
import java.util.Date
import java.util.UUID

/**
 * Representa uma requisição de registro de evento
 */
class EventTracking(
    val eventId: UUID,
    val externalId: String? = null,
    val eventType: String,
    val eventTypeRevision: Int = 1,
    val dimensions: Map<String, Any> = mapOf(),
    val localTimestamp: Date,
    val ntpLocalTimestamp: Date?
) : RequestBody {

    /**
     * A null externalId or ntpLocalTimestamp still yields its key, mapped to null;
     * eventTypeRevision is 1 unless the caller passes another number.
     */
    override fun toMap(): Map<String, Any?> {
        return mapOf(
            "eventId" to eventId.toString(),
            "externalId" to externalId,
            "eventType" to eventType,
            "eventTypeRevision" to eventTypeRevision,
            "dimensions" to dimensions,
            "localTimestamp" to localTimestamp,
            "ntpLocalTimestamp" to ntpLocalTimestamp
        )
    }
}
