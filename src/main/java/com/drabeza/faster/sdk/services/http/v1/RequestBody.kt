package com.drabeza.faster.sdk.services.http.v1

/**
 * A request body, sent as the JSON object of its map.
 */
interface RequestBody {
    fun toMap(): Map<String, Any?>
}
