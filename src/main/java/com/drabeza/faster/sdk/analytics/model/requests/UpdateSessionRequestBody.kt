/*
 * Holds the changes sent for an existing session, identified by sessionId, and flattens them
 * through toMap into a six-entry map keyed by the property names.
 */
package com.drabeza.faster.sdk.analytics.model.requests

import com.drabeza.faster.sdk.analytics.model.GeoPoint
import com.drabeza.faster.sdk.services.http.v1.RequestBody
import java.util.Date
import java.util.UUID

/**
 * Body do endpoint de atualização de sessão
 */
class UpdateSessionRequestBody(
    val sessionId: UUID,
    val userId: String? = null,
    val geoPoint: GeoPoint? = null,
    val sessionProperties: Map<String, Any> = mapOf(),
    val localTimestamp: Date,
    val ntpLocalTimestamp: Date?
) : RequestBody {

    /**
     * geoPoint becomes its own nested map, or null when absent; left at its default,
     * sessionProperties is sent as an empty map rather than null.
     */
    override fun toMap(): Map<String, Any?> {
        return mapOf(
            "sessionId" to sessionId.toString(),
            "userId" to userId,
            "geoPoint" to geoPoint?.toMap(),
            "sessionProperties" to sessionProperties,
            "localTimestamp" to localTimestamp,
            "ntpLocalTimestamp" to ntpLocalTimestamp
        )
    }
}
