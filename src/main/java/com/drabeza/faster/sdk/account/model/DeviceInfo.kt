package com.drabeza.faster.sdk.account.model

import com.squareup.moshi.JsonClass

/**
 * The device an account session is opened from, as DeviceInfoService collects it.
 */
@JsonClass(generateAdapter = true)
data class DeviceInfo(
    val platform: String,
    val operationSystem: String,
    val operationSystemVersion: String?,
    val model: String?,
    val deviceType: String?,
    val applicationBinary: String?,
    val sdkVersion: String,
    val androidId: String?,
    val advertisingId: String?,
    val carrier: String?,
    val timezone: String?,
    val locale: String?,
    val country: String?,
)
