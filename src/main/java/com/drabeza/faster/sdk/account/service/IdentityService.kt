/*
 * Fetches the current user's identities as a list through the authenticated client and maps a 401
 * or any other failure status to an SDK exception.
 */
package com.drabeza.faster.sdk.account.service

import com.drabeza.faster.sdk.account.exception.AccountSDKException
import com.drabeza.faster.sdk.account.exception.AccountSDKUserUnauthorizedException
import com.drabeza.faster.sdk.account.request.FasterAccountServerAPI
import com.drabeza.faster.sdk.account.request.model.response.ListIdentitiesResponseBodyEntry
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.net.HttpURLConnection.HTTP_OK
import java.net.HttpURLConnection.HTTP_UNAUTHORIZED

internal class IdentityService(
    private val requestClient: AccountRequestClient,
) {
    fun list(): List<ListIdentitiesResponseBodyEntry> {
        val response = requestClient.send(
            method = FasterAccountServerAPI.LIST_IDENTITIES_METHOD,
            path = "v1/users/identities",
        )

        return when (response.code) {
            HTTP_OK -> {
                // A parameterized List type is built because generic arguments are erased at
                // runtime, and Moshi needs the element type to choose an adapter for each entry.
                val type = Types.newParameterizedType(
                    List::class.java,
                    ListIdentitiesResponseBodyEntry::class.java
                )
                val jsonAdapter = (response.moshi ?: Moshi.Builder().build())
                    .adapter<List<ListIdentitiesResponseBodyEntry>>(type)
                response.toResponseBody(jsonAdapter)
            }
            // A 401 here means the user is not authorized, which is distinct from the
            // session-level exceptions raised elsewhere.
            HTTP_UNAUTHORIZED ->
                throw AccountSDKUserUnauthorizedException(response.toErrorResponseBody().description)
            else ->
                throw AccountSDKException(response.toErrorResponseBody().description)
        }
    }
}
