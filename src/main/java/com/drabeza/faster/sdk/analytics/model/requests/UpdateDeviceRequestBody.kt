/*
 * Holds the fields sent to update a device and flattens them through toMap into a map keyed by the
 * property names. Unlike the session creation body, systemVersion, appVersion, timezone and
 * language are required here, and deviceProperties defaults to an empty map instead of null.
 */
package com.drabeza.faster.sdk.analytics.model.requests

import com.drabeza.faster.sdk.services.http.v1.RequestBody
import java.util.Date
import java.util.UUID

/**
 * Body do endpoint de atualização de device
 */
class UpdateDeviceRequestBody(
        val deviceId: UUID,
        val systemVersion: String,
        val appVersion: String,
        val sdkVersion: String? = null,
        val pushToken: String? = null,
        val cloudId: String? = null,
        val carrierId: String? = null,
        val timezone: String,
        val language: String,
        val deviceProperties: Map<String, Any> = mapOf(),
        val localTimestamp: Date,
        val ntpLocalTimestamp: Date?) : RequestBody {

    /**
     * Only deviceId is converted, to its string form; the two Date values go in as Date objects,
     * and null optional fields stay in the map as null-valued keys, giving twelve entries.
     */
    override fun toMap(): Map<String, Any?> {
        return mapOf(
                "deviceId" to deviceId.toString(),
                "systemVersion" to systemVersion,
                "appVersion" to appVersion,
                "sdkVersion" to sdkVersion,
                "pushToken" to pushToken,
                "cloudId" to cloudId,
                "carrierId" to carrierId,
                "timezone" to timezone,
                "language" to language,
                "deviceProperties" to deviceProperties,
                "localTimestamp" to localTimestamp,
                "ntpLocalTimestamp" to ntpLocalTimestamp
        )
    }
}
