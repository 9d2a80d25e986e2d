/*
 * Builds one process-wide OkHttp client from an HttpConfiguration and turns SDK Request objects
 * into gzipped JSON calls whose results are wrapped in HttpResponse. getInstance creates that
 * instance once under a lock, after installing TLS support for the context. send passes through
 * buildRequest, which sets the URL, body and headers, and then through executeRequest, which
 * measures timing and maps errors. The logo interceptor is given sendBasicRequest, so its own
 * image fetch reuses this client and the same request building.
 */
package com.drabeza.faster.sdk.services.http.v1

import android.content.Context
import android.os.SystemClock

import com.drabeza.faster.sdk.FasterCredentials
import com.drabeza.faster.sdk.extensions.Tls12SocketFactory
import com.drabeza.faster.sdk.extensions.installTlsSupportIfNeeded
import com.drabeza.faster.sdk.services.http.HttpConfiguration
import com.drabeza.faster.sdk.services.http.HttpResponse
import com.drabeza.faster.sdk.services.http.interceptor.CredentialSignerInterceptor
import com.drabeza.faster.sdk.services.http.interceptor.LogoDownloadInterceptor
import com.drabeza.faster.sdk.services.http.interceptor.SSLHandshakeInterceptor
import com.drabeza.faster.sdk.util.Log
import com.drabeza.faster.sdk.util.gzipped
import com.squareup.moshi.Moshi

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.RequestBody

@Deprecated("No longer supported, replace with com.drabeza.faster.sdk.services.http.v2.OkHttpClient")
internal class OkHttpClient private constructor(
    credentials: FasterCredentials,
    configuration: HttpConfiguration,
    moshi: Moshi
) : HttpClient {

    /**
     * Serialises Request.body to JSON as a raw Map, so body values must be types Moshi can write.
     */
    private val mapJsonAdapter = moshi.adapter(Map::class.java)
    private val client: okhttp3.OkHttpClient = okhttp3.OkHttpClient().newBuilder()
        .apply {
            // A disk cache is attached only when the configuration provides one.
            configuration.cache?.let { cache(Cache(it.file, it.size)) }
        }
        .run {
            // All three timeout values are read as seconds.
            connectTimeout(configuration.connectTimeout, TimeUnit.SECONDS)
            readTimeout(configuration.readTimeout, TimeUnit.SECONDS)
            writeTimeout(configuration.writeTimeout, TimeUnit.SECONDS)
            retryOnConnectionFailure(configuration.shouldRetry)
            addNetworkInterceptor(SSLHandshakeInterceptor())
            // OkHttp runs application interceptors in the order they were added, so
            // CredentialSignerInterceptor sees each request before LogoDownloadInterceptor.
            addInterceptor(CredentialSignerInterceptor(credentials))
            this
        }
        .run { addInterceptor(LogoDownloadInterceptor(credentials, onSendRequest = this@OkHttpClient::sendBasicRequest)) }
        .run { addLogger(this) }
        .run { with(Tls12SocketFactory) { enableTls12() } }
        .build()
        .also {
            Log.config("Service loaded: HTTP Client")
        }

    @Throws(IOException::class)
    override fun send(request: Request, baseUrl: String): HttpResponse {
        return executeRequest(buildRequest(request, baseUrl))
    }

    @Throws(IOException::class)
    private fun buildRequest(request: Request, baseUrl: String): okhttp3.Request {
        return okhttp3.Request.Builder()
            .url(baseUrl + request.path)
            .method(request.method.name, gzipRequestBody(request))
            .header("Content-Encoding", "gzip")
            .apply { request.headers?.forEach { addHeader(it.first, it.second) } }
            .build()
    }

    private fun sendBasicRequest(request: Request, baseUrl: String): okhttp3.Response {
        // Unlike send, this returns the raw okhttp Response, so exceptions reach the caller and
        // the body stays open for the caller to read.
        return buildRequest(request, baseUrl).run { client.newCall(this).execute() }
    }

    /**
     * Bypasses buildRequest, so the call has no body, no Content-Encoding header and no SDK
     * headers.
     */
    override fun get(httpUrl: HttpUrl): HttpResponse {
        val request = okhttp3.Request.Builder()
            .url(httpUrl.url())
            .method(HttpMethod.GET.name, null)
            .build()
        return executeRequest(request)
    }

    @Throws(IOException::class)
    private fun gzipRequestBody(request: Request): RequestBody? {
        return request.body?.let { requestBodyMap ->
            mapJsonAdapter.toJson(requestBodyMap)
                .also {
                    Log.debug(it)
                }
                .toByteArray()
                .gzipped()
                .let { RequestBody.create(MediaType.parse("application/json"), it) }
        }
    }

    private fun executeRequest(request: okhttp3.Request): HttpResponse {
        // elapsedRealtime is monotonic, so the measured duration is unaffected by changes to the
        // wall clock.
        val requestTime = SystemClock.elapsedRealtime()

        return try {
            val response = client.newCall(request).execute()
            val timeTaken = SystemClock.elapsedRealtime() - requestTime
            // string() reads the whole body and closes it, so the response needs no further
            // cleanup.
            HttpResponse(response.code(), response.body()?.string(), timeTaken)
        } catch (e: Exception) {
            val timeTaken = SystemClock.elapsedRealtime() - requestTime
            Log.error("Error while executing request", e)
            // Any exception, including one thrown by an interceptor, becomes status 0 with a null
            // body, so callers check the code instead of catching.
            HttpResponse(HTTP_UNKNOWN_ERROR, null, timeTaken)
        }
    }

    private fun addLogger(builder: okhttp3.OkHttpClient.Builder): okhttp3.OkHttpClient.Builder {
        return builder
    }

    companion object {
        private var instance: OkHttpClient? = null

        private const val HTTP_UNKNOWN_ERROR = 0

        @Synchronized
        fun getInstance(
            context: Context,
            httpConfiguration: HttpConfiguration = HttpConfiguration(),
            credentials: FasterCredentials = FasterCredentials.getInstance(context),
            moshi: Moshi
        ): OkHttpClient {
            // Later calls return the first instance and ignore their configuration, credentials
            // and moshi arguments.
            return instance ?: run {
                installTlsSupportIfNeeded(context)
                OkHttpClient(credentials, httpConfiguration, moshi).also {
                    instance = it
                }
            }
        }
    }
}
