package com.drabeza.faster.sdk.account.request.model.request

import com.drabeza.faster.sdk.account.model.DeviceInfo
import com.drabeza.faster.sdk.services.http.v2.RequestBody
import com.squareup.moshi.JsonClass

/**
 * Opens a user session from the stored auth session, for the device it runs on.
 */
@JsonClass(generateAdapter = true)
internal data class CreateUserSessionRequestBody(
    val authToken: String,
    val deviceInfo: DeviceInfo?,
) : RequestBody
