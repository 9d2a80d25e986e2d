package com.drabeza.faster.sdk.analytics.model

import com.squareup.moshi.JsonClass

/**
 * A geolocation informed by the app.
 */
@JsonClass(generateAdapter = true)
data class GeoPoint(
    val latitude: Double,
    val longitude: Double,
) {
    /** The map a request body sends. */
    fun toMap(): Map<String, Any?> = mapOf(
        "latitude" to latitude,
        "longitude" to longitude,
    )
}
