package com.drabeza.faster.sdk.account.request.model.response

import com.drabeza.faster.sdk.account.model.AuthSession
import com.squareup.moshi.JsonClass

/**
 * The API's answer to a new auth session.
 */
@JsonClass(generateAdapter = true)
internal data class CreateAuthSessionResponseBody(
    val authToken: String,
) {
    fun toAuthSession() = AuthSession(authToken = authToken)
}
