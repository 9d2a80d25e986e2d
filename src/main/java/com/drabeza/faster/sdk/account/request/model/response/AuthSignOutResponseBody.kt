package com.drabeza.faster.sdk.account.request.model.response

import com.squareup.moshi.JsonClass

/**
 * The API's answer to a sign-out: the session it ended holds nothing more to read.
 */
@JsonClass(generateAdapter = true)
class AuthSignOutResponseBody
