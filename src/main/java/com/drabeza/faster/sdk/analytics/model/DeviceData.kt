package com.drabeza.faster.sdk.analytics.model

import com.squareup.moshi.JsonClass

/**
 * The data of a [Device] but its id and install flag, as DeviceStore keeps it.
 */
@JsonClass(generateAdapter = true)
data class DeviceData(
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
    val properties: Map<String, Any> = emptyMap(),
)
