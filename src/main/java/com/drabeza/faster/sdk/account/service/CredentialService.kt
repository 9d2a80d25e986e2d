/*
 * Links a credential to the current user through the authenticated client and turns the reply into
 * a LinkCredentialResponseBody or an exception.
 */
package com.drabeza.faster.sdk.account.service

import com.drabeza.faster.sdk.account.exception.AccountSDKException
import com.drabeza.faster.sdk.account.exception.AccountSDKInvalidCredentialException
import com.drabeza.faster.sdk.account.request.FasterAccountServerAPI
import com.drabeza.faster.sdk.account.request.model.request.LinkCredentialRequest
import com.drabeza.faster.sdk.account.request.model.response.LinkCredentialResponseBody
import com.squareup.moshi.Moshi
import java.net.HttpURLConnection.HTTP_CONFLICT
import java.net.HttpURLConnection.HTTP_OK
import java.net.HttpURLConnection.HTTP_UNAUTHORIZED

internal class CredentialService(
    private val requestClient: AccountRequestClient,
) {
    fun link(linkCredentialRequest: LinkCredentialRequest): LinkCredentialResponseBody {
        val response = requestClient.send(
            method = FasterAccountServerAPI.LINK_CREDENTIAL_METHOD,
            path = "v1/users/credentials/link",
            body = linkCredentialRequest.buildRequest(),
        )

        // A 200 yields a default-constructed body without reading the reply, while a 409 Conflict
        // is parsed and returned rather than thrown, so callers must inspect the result to tell
        // the two apart. A 401 means the credential was rejected.
        return when (response.code) {
            HTTP_OK -> LinkCredentialResponseBody()
            HTTP_UNAUTHORIZED ->
                throw AccountSDKInvalidCredentialException(response.toErrorResponseBody().description)
            HTTP_CONFLICT -> {
                val adapter = (response.moshi ?: Moshi.Builder().build())
                    .adapter(LinkCredentialResponseBody::class.java)
                response.toResponseBody(adapter)
            }
            else ->
                throw AccountSDKException(response.toErrorResponseBody().description)
        }
    }
}
