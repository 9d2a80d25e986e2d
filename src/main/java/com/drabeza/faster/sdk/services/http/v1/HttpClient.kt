package com.drabeza.faster.sdk.services.http.v1

import com.drabeza.faster.sdk.services.http.HttpResponse
import okhttp3.HttpUrl

/**
 * Sends v1 requests. A failed send is answered with code 0, not thrown.
 */
internal interface HttpClient {
    /**
     * Sends [request] to [baseUrl] followed by the request path.
     */
    fun send(request: Request, baseUrl: String): HttpResponse

    fun get(httpUrl: HttpUrl): HttpResponse
}
