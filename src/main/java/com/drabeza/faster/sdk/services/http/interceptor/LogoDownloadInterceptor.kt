/*
 * Adds a signature header to outgoing requests that carry a Logo-Required header set to true. For
 * those, intercept fetches an image through the injected onSendRequest callback, signRequest
 * decodes it into a flat pixel list and passes it to Decoder to get a secret, and signHeaderWith
 * combines that secret with the credentials secret through Authentication.sign. Each failure along
 * this path is logged and the request then proceeds without the signature instead of failing.
 */
package com.drabeza.faster.sdk.services.http.interceptor

import android.graphics.BitmapFactory

import com.drabeza.faster.imagedecoder.Decoder
import com.drabeza.faster.sdk.FasterCredentials
import com.drabeza.faster.sdk.services.http.v1.HttpMethod
import com.drabeza.faster.sdk.services.http.v1.Request
import com.drabeza.faster.sdk.util.Authentication
import com.drabeza.faster.sdk.util.Log

import okhttp3.Interceptor

internal class LogoDownloadInterceptor(
    private val credentials: FasterCredentials,
    private val onSendRequest: (Request, String) -> okhttp3.Response
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        // fast-path: request is unknown to the logo downloader
        if (!logoRequired(chain)) {
            return chain.proceed(chain.request())
        }

        // Download the logo from Faster
        val logoDownloadResponse = runCatching { onSendRequest(Request(HttpMethod.GET, LOGO_PATH), LOGO_BASE_URL) }.onFailure {
            Log.info("Failed to download logo", it)
        }.getOrNull()

        val request = chain.request()
        return chain.proceed(signRequest(request, logoDownloadResponse))
    }

    private fun signRequest(request: okhttp3.Request, logoResponse: okhttp3.Response?): okhttp3.Request {
        // When the download failed, logoResponse is null and the !! throws inside runCatching, so
        // a missing image ends in the same warn-and-skip branch as a bad one.
        val logoSecret = runCatching { Decoder.getSecretFrom(logoResponse!!.loadImageAsPixelList()) }
            .onFailure { Log.warn("Failed to get logo metadata", it) }

        return if (logoSecret.isSuccess) request.signHeaderWith(logoSecret.getOrThrow()) else request
    }

    private fun okhttp3.Request.signHeaderWith(imageSecret: String): okhttp3.Request {
        return runCatching {
            newBuilder()
                .header(
                    "X-fstr-signature",
                    Authentication.sign(this, credentials.secret, imageSecret)
                )
                .removeHeader(LOGO_REQUIRED_HEADER)
                .build()
        }.onFailure {
            Log.info("Failed to sign image", it)
        }.getOrDefault(this)
    }

    private fun okhttp3.Response.loadImageAsPixelList(): List<Int> {
        return body()!!
            .byteStream()
            .let { BitmapFactory.decodeStream(it) }
            .also { close() }
            .run { Array(width) { w -> Array(height) { h -> getPixel(w, h) } } }
            .flatten()
    }

    private fun logoRequired(chain: Interceptor.Chain): Boolean {
        // String.toBoolean is true only for "true" in any letter case, so "yes", "1" or a missing
        // header all leave the request unsigned.
        return chain.request()
            .headers()[LOGO_REQUIRED_HEADER]
            ?.toBoolean() ?: false
    }

    companion object {
        private const val LOGO_REQUIRED_HEADER = "Logo-Required"
        private const val LOGO_BASE_URL = "https://logo-service.example/"
        private const val LOGO_PATH = "home"
    }
}
