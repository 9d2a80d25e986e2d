/*
 * Immutable description of an SDK HTTP call, with a generated Moshi adapter, DISPOSABLE as the
 * default priority and a creation time taken when the object is built.
 */
package com.drabeza.faster.sdk.services.http.v1

import com.drabeza.faster.sdk.util.DateFormat
import com.squareup.moshi.JsonClass

import java.util.Date

@Deprecated("No longer supported, replace with com.drabeza.faster.sdk.services.http.v2.Request")
@JsonClass(generateAdapter = true)
internal data class Request(
    val method: HttpMethod,
    val path: String,
    val headers: List<Pair<String, String>>? = null,
    val body: Map<String, Any>? = null,
    val priority: RequestPriority = RequestPriority.DISPOSABLE,
    val createdAt: Date = Date()
) {
    /**
     * Headers are left out of this text, and createdAt is rendered through DateFormat's formatter.
     */
    override fun toString(): String {
        return "Request(method=$method, path=$path, body=${body?.toString()}, " +
                "priority=$priority, createdAt=${DateFormat.formatter().format(createdAt)}" +
                ")"
    }
}
