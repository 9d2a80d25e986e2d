package com.drabeza.faster.sdk.account.request.model.response

import com.squareup.moshi.JsonClass

/**
 * The answer to a link: empty when the credential was linked, the API's explanation when it was
 * already linked (409).
 */
@JsonClass(generateAdapter = true)
data class LinkCredentialResponseBody(
    val status: String? = null,
    val description: String? = null,
)
