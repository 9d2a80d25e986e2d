package com.drabeza.faster.sdk.services.http

import com.squareup.moshi.JsonClass

/**
 * The body the Faster API answers an error with.
 */
@JsonClass(generateAdapter = true)
data class ErrorResponseBody(val status: String, val description: String)
