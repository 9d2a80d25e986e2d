/*
 * Describes one HTTP request, whose optional body, priority and creation time fall back to
 * defaults, and gives it a readable text form.
 */
package com.drabeza.faster.sdk.services.http.v2

import com.drabeza.faster.sdk.util.DateFormat
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
public data class Request(
    public val method: HttpMethod,
    public val path: String,
    public val body: RequestBody? = null,
    public val priority: RequestPriority = RequestPriority.DISPOSABLE,
    public val createdAt: Date = Date()
) {
    /**
     * Matches the usual data-class layout but formats createdAt through DateFormat.formatter(),
     * and prints a missing body as the text null.
     */
    override fun toString(): String = buildString {
        append("Request(")
        append("method=").append(method)
        append(", path=").append(path)
        append(", body=").append(body?.toString())
        append(", priority=").append(priority)
        append(", createdAt=").append(DateFormat.formatter().format(createdAt))
        append(")")
    }
}
