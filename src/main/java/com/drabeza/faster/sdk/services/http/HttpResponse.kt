/*
 * Carries a status code, the raw body text, an optional latency and the Moshi used to parse the
 * body. Each parse helper falls back to a plain Moshi without extra adapters when none is set.
 */
package com.drabeza.faster.sdk.services.http

import com.drabeza.faster.sdk.exception.FasterSDKException
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

data class HttpResponse(val code: Int, val body: String?, val latency: Long? = null, val moshi: Moshi? = null) {

    inline fun <reified T> toResponseBody(): T {
        val jsonAdapter = (moshi ?: Moshi.Builder().build()).adapter(T::class.java)
        return toResponseBody(jsonAdapter)
    }

    inline fun <reified T> toListResponseBody(): List<T> {
        // The List<T> type is built explicitly because T::class.java alone would lose the element
        // type.
        val type: Type = Types.newParameterizedType(List::class.java, T::class.java)
        val listAdapter = (moshi ?: Moshi.Builder().build()).adapter<List<T>>(type)
        return toResponseBody(listAdapter)
    }

    fun <T> toResponseBody(jsonAdapter: JsonAdapter<T>): T {
        // A null body and a body that parses to JSON null both throw FasterSDKException, each with
        // a different message.
        return body?.let {
            jsonAdapter.fromJson(it) ?: throw FasterSDKException("Error while parsing auth session json")
        } ?: throw FasterSDKException("Response body should not be null")
    }

    fun toErrorResponseBody(): ErrorResponseBody {
        val jsonAdapter = (moshi ?: Moshi.Builder().build()).adapter<ErrorResponseBody>(ErrorResponseBody::class.java)
        return toResponseBody(jsonAdapter)
    }
}
