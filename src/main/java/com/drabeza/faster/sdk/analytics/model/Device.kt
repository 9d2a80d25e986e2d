/*
 * Device descriptor keyed by a UUID, holding platform, system, app and identifier values. Fields
 * that may be unavailable are nullable, and properties defaults to an empty map. The secondary
 * constructor builds it from a DeviceData plus an id and install flag supplied by the caller.
 */
package com.drabeza.faster.sdk.analytics.model

import java.util.UUID

data class Device(
    val id: UUID,
    val platform: String,
    val system: String,
    val systemVersion: String,
    val manufacturer: String? = null,
    val deviceModel: String? = null,
    val appVersion: String,
    val buildNumber: String?,
    val sdkVersion: String? = null,
    val vendorId: String? = null,
    val advertisingId: String? = null,
    val pushToken: String? = null,
    val cloudId: String? = null,
    val carrierId: String? = null,
    val timezone: String,
    val language: String,
    val isNewInstall: Boolean,
    val properties: Map<String, Any> = emptyMap(),
) {

    /**
     * Copies each matching field from DeviceData one to one, with only id and isNewInstall coming
     * from the caller; a new Device field must be mapped here as well or it keeps its default.
     */
    internal constructor(id: UUID, data: DeviceData, isNewInstall: Boolean) : this(
        id = id,
        platform = data.platform,
        system = data.system,
        systemVersion = data.systemVersion,
        manufacturer = data.manufacturer,
        deviceModel = data.deviceModel,
        appVersion = data.appVersion,
        buildNumber = data.buildNumber,
        sdkVersion = data.sdkVersion,
        vendorId = data.vendorId,
        advertisingId = data.advertisingId,
        pushToken = data.pushToken,
        cloudId = data.cloudId,
        carrierId = data.carrierId,
        timezone = data.timezone,
        language = data.language,
        isNewInstall = isNewInstall,
        properties = data.properties,
    )
}
