package com.drabeza.faster.sdk.services.http.v2

/**
 * A request body, sent as JSON through the Moshi adapter of its own class.
 */
interface RequestBody
