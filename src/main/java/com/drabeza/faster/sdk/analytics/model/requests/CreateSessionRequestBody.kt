/*
 * Carries the data for creating a session together with its device, and flattens it through toMap
 * into a string-keyed map whose keys match the property names. Only sessionId and deviceId become
 * strings and geoPoint becomes its own map; every other value, the Date timestamps included, is
 * passed through as is.
 */
package com.drabeza.faster.sdk.analytics.model.requests

import com.drabeza.faster.sdk.analytics.model.GeoPoint
import com.drabeza.faster.sdk.services.http.v1.RequestBody
import java.util.Date
import java.util.UUID

/**
 * Body do endpoint de criação de sessão/device
 */
class CreateSessionRequestBody(
    val sessionId: UUID,
    val deviceId: UUID,
    val userId: String? = null,
    val geoPoint: GeoPoint? = null,
    val systemVersion: String? = null,
    val appVersion: String? = null,
    val buildNumber: String? = null,
    val sdkVersion: String? = null,
    val pushToken: String? = null,
    val cloudId: String? = null,
    val carrierId: String? = null,
    val timezone: String? = null,
    val language: String? = null,
    val deviceProperties: Map<String, Any>? = null,
    val sessionProperties: Map<String, Any> = mapOf(),
    val createdInBackground: Boolean = false,
    val localTimestamp: Date,
    val ntpLocalTimestamp: Date?
) : RequestBody {

    /**
     * Optional properties left null still appear as keys with null values, so the map always holds
     * all eighteen entries.
     */
    override fun toMap(): Map<String, Any?> {
        // geoPoint?.toMap() yields null when no point was given, so a missing location maps to
        // null instead of failing.
        return mapOf(
            "sessionId" to sessionId.toString(),
            "deviceId" to deviceId.toString(),
            "userId" to userId,
            "geoPoint" to geoPoint?.toMap(),
            "systemVersion" to systemVersion,
            "appVersion" to appVersion,
            "buildNumber" to buildNumber,
            "sdkVersion" to sdkVersion,
            "pushToken" to pushToken,
            "cloudId" to cloudId,
            "carrierId" to carrierId,
            "timezone" to timezone,
            "language" to language,
            "deviceProperties" to deviceProperties,
            "sessionProperties" to sessionProperties,
            "createdInBackground" to createdInBackground,
            "localTimestamp" to localTimestamp,
            "ntpLocalTimestamp" to ntpLocalTimestamp
        )
    }
}
