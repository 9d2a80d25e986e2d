package com.drabeza.faster.sdk.account.request.model.response

import com.drabeza.faster.sdk.account.model.UserSession
import com.drabeza.faster.sdk.util.DateFormat
import com.squareup.moshi.JsonClass

/**
 * The API's answer to a new user session: its token and when it expires, in DateFormat.
 */
@JsonClass(generateAdapter = true)
internal data class CreateUserSessionResponseBody(
    val userToken: String,
    val expiresAt: String,
) {
    fun toUserSession() = UserSession(userToken = userToken, expiresAt = DateFormat.formatter().parse(expiresAt)!!)
}
