/*
 * Builds one configured OkHttpClient and one Moshi per instance and uses them together. send turns
 * a Request into a blocking OkHttp call with a gzipped JSON body, then wraps the status code and
 * body text in an HttpResponse that carries the same Moshi for later parsing. Exceptions never
 * leave send; they are logged and reported as code 0 with no body.
 */
package com.drabeza.faster.sdk.services.http

import android.content.Context
import com.drabeza.faster.sdk.FasterCredentials
import com.drabeza.faster.sdk.extensions.Tls12SocketFactory.Companion.enableTls12
import com.drabeza.faster.sdk.extensions.installTlsSupportIfNeeded
import com.drabeza.faster.sdk.serialization.FasterJsonAdapterFactory
import com.drabeza.faster.sdk.services.http.interceptor.CredentialSignerInterceptor
import com.drabeza.faster.sdk.services.http.interceptor.SSLHandshakeInterceptor
import com.drabeza.faster.sdk.services.http.v2.Request
import com.drabeza.faster.sdk.util.Log
import com.drabeza.faster.sdk.util.gzipped
import com.squareup.moshi.Moshi
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody

/**
 * A wrapper over [OkHttpClient] that sends gzipped JSON requests signed with the given
 * [FasterCredentials], using TLS 1.2 and an SSL handshake check on every network call.
 * */
internal class CoreOkHttpClient(
    credentials: FasterCredentials,
    configuration: HttpConfiguration,
    context: Context,
    interceptor: Interceptor? = null
) {

    /**
     * Shared by request serialisation and by every HttpResponse, so types handled by
     * FasterJsonAdapterFactory work in both directions.
     */
    private val moshi = Moshi.Builder()
        .add(FasterJsonAdapterFactory())
        .build()

    private val client: OkHttpClient = OkHttpClient()
        .newBuilder()
        .connectTimeout(configuration.connectTimeout, TimeUnit.SECONDS)
        .readTimeout(configuration.readTimeout, TimeUnit.SECONDS)
        .writeTimeout(configuration.writeTimeout, TimeUnit.SECONDS)
        .apply {
            addNetworkInterceptor(SSLHandshakeInterceptor())
            // Application interceptors run in the order they are added, so the caller's optional
            // interceptor sees each request after the credential signer has handled it.
            addInterceptor(CredentialSignerInterceptor(credentials))
            interceptor?.let { addInterceptor(it) }
        }
        .enableTls12()
        .build()

    init {
        installTlsSupportIfNeeded(context)
        Log.config("Service loaded: HTTP Client")
    }

    /**
     * Sends [request] to [baseUrl] followed by the request path.
     * @see [Request] for customising your own request.
     * Any exception thrown while sending the request is logged, and an [HttpResponse] with code
     * [HTTP_UNKNOWN_ERROR] and no body is returned instead.
     * */
    fun send(request: Request, baseUrl: String): HttpResponse {
        // execute blocks the calling thread until the response arrives. An exception from building
        // the body, running the call or reading the response all land in the catch below.
        return try {
            val response = client.newCall(
                okhttp3.Request.Builder()
                    .url("$baseUrl${request.path}")
                    .method(request.method.name, gzipRequestBody(request))
                    .header("Content-Encoding", "gzip")
                    .build()
            ).execute()

            // string() reads the whole body into memory and closes it; a response without a body
            // gives a null HttpResponse body.
            HttpResponse(response.code(), response.body()?.string(), moshi = moshi)
        } catch (e: Exception) {
            Log.error("Error while executing request", e)

            HttpResponse(
                HTTP_UNKNOWN_ERROR,
                null,
                moshi = moshi
            )
        }
    }

    private fun gzipRequestBody(request: Request): RequestBody? {
        return request.body?.let {
            // The runtime class chooses the adapter, so the concrete body type is serialised
            // rather than Any.
            val type: Type = it::class.java
            val json = moshi.adapter<Any>(type).toJson(it)

            Log.debug(json)

            json.toByteArray().gzipped().let { byteArray ->
                RequestBody.create(
                    MediaType.parse("application/json"),
                    byteArray
                )
            }
        }
    }

    companion object {

        /**
         * No real HTTP status is 0, so callers can tell a local failure from any server response.
         */
        private const val HTTP_UNKNOWN_ERROR = 0
    }
}
