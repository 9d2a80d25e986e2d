/*
 * Carries the data sent to register a device together with its opening session, and flattens it
 * into a string-keyed map for the HTTP layer through toMap.
 */
package com.drabeza.faster.sdk.analytics.model.requests

import com.drabeza.faster.sdk.analytics.model.GeoPoint
import com.drabeza.faster.sdk.services.http.v1.RequestBody
import java.util.Date
import java.util.UUID

/**
 * ntpLocalTimestamp has no default even though it may be null, so callers must pass it explicitly
 * along with the other parameters that lack defaults.
 */
class CreateDeviceRequestBody(
  val deviceId: UUID,
  val sessionId: UUID,
  val userId: String? = null,
  val trackInstall: Boolean,

  // Device properties {
  val platform: String,
  val system: String,
  val systemVersion: String,
  val manufacturer: String? = null,
  val deviceModel: String? = null,
  val appVersion: String,
  val sdkVersion: String? = null,
  val vendorId: String? = null,
  val advertisingId: String? = null,
  val pushToken: String? = null,
  val cloudId: String? = null,
  val carrierId: String? = null,
  // }

  val timezone: String,
  val language: String,
  val geoPoint: GeoPoint? = null,
  val deviceProperties: Map<String, Any> = mapOf(),
  val sessionProperties: Map<String, Any> = mapOf(),
  val createdInBackground: Boolean = false,
  val localTimestamp: Date,
  val ntpLocalTimestamp: Date?
) : RequestBody {

  /**
   * Every key is always present, with absent optional values kept as null entries; the UUIDs
   * become strings and geoPoint its own map, while the dates and property maps go in as the
   * objects themselves.
   */
  override fun toMap(): Map<String, Any?> {
    return mapOf(
      "deviceId" to deviceId.toString(),
      "sessionId" to sessionId.toString(),
      "userId" to userId,
      "trackInstall" to trackInstall,
      "platform" to platform,
      "system" to system,
      "systemVersion" to systemVersion,
      "manufacturer" to manufacturer,
      "deviceModel" to deviceModel,
      "appVersion" to appVersion,
      "sdkVersion" to sdkVersion,
      "vendorId" to vendorId,
      "advertisingId" to advertisingId,
      "pushToken" to pushToken,
      "cloudId" to cloudId,
      "carrierId" to carrierId,
      "timezone" to timezone,
      "language" to language,
      "geoPoint" to geoPoint?.toMap(),
      "deviceProperties" to deviceProperties,
      "sessionProperties" to sessionProperties,
      "createdInBackground" to createdInBackground,
      "localTimestamp" to localTimestamp,
      "ntpLocalTimestamp" to ntpLocalTimestamp
    )
  }
}
