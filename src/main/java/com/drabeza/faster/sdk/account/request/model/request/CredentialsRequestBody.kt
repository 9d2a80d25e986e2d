package com.drabeza.faster.sdk.account.request.model.request

import com.drabeza.faster.sdk.account.identity.IdentityProvider
import com.drabeza.faster.sdk.account.model.DeviceInfo
import com.drabeza.faster.sdk.services.http.v2.RequestBody
import com.squareup.moshi.JsonClass

/**
 * The credentials of one provider, as an auth session (with the device) or a link sends them.
 */
@JsonClass(generateAdapter = true)
internal class CredentialsRequestBody(
    val provider: IdentityProvider,
    val credentials: Map<String, Any>,
    val deviceInfo: DeviceInfo? = null,
) : RequestBody

/**
 * Email credentials are the same for every provider.
 */
internal fun emailCredentials(email: String, password: String): Map<String, Any> =
    mapOf("email" to email, "password" to password)
