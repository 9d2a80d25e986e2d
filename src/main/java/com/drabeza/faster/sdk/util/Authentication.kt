/*
 * Builds a request signature: sign reads the uppercased method, encoded path, query and body bytes
 * from an OkHttp request and joins the secret with the optional image secret into one key.
 * generateSignature chains HMAC-SHA256 through those parts, and the final digest is returned as a
 * Base64 string.
 */
package com.drabeza.faster.sdk.util

import java.io.IOException
import java.util.Locale
import kotlin.text.Charsets

import okhttp3.Request
import okhttp3.RequestBody

import okio.Buffer

import org.apache.commons.codec.binary.Base64
import org.apache.commons.codec.digest.HmacAlgorithms
import org.apache.commons.codec.digest.HmacUtils

object Authentication {

    const val APPLICATION_KEY_HEADER = "X-fstr-application-key"
    const val REQUEST_SIGNATURE_HEADER = "X-fstr-signature"

    /**
     * A missing query, a missing body and a body that fails to serialize are all signed as empty
     * byte arrays, so they give the same signature.
     */
    fun sign(request: Request, secret: String, imageSecret: String? = null): String {
        val method = request.method().uppercase(Locale.getDefault()).toByteArray()
        val path = request.url().encodedPath().toByteArray()
        val query = request.url().query().orEmpty().toByteArray()
        val body = request.body().bodyToByteArray() ?: "".toByteArray()
        return Base64.encodeBase64(
            generateSignature(
                method = method,
                path = path,
                query = query,
                body = body,
                secret = buildSecretWith(secret, imageSecret)
            )
        ).toString(Charsets.UTF_8)
    }

    /**
     * The key is the secret's bytes followed by the image secret's bytes, so "ab" plus "cd" keys
     * the same as "abcd" alone.
     */
    private fun buildSecretWith(secret: String, imageSecret: String?): ByteArray {
        return if (null != imageSecret)
            secret.toByteArray() + imageSecret.toByteArray()
        else secret.toByteArray()
    }

    /**
     * Returns null for a null receiver or a failed write. The buffer is closed by use on every
     * path.
     */
    private fun RequestBody?.bodyToByteArray(): ByteArray? {
        return Buffer().use { buffer ->
            this ?: return null
            try {
                writeTo(buffer)
                buffer.readByteArray()
            } catch (ioe: IOException) {
                Log.error("Failed to write request body in ByteArray", ioe)
                null
            }
        }
    }

    /**
     * Key chain: k1 = HMAC(secret, method), k2 = HMAC(k1, path), and so on through query and body,
     * ending with HMAC over the header name. Reordering the list changes every result.
     */
    fun generateSignature(
        method: ByteArray,
        path: ByteArray,
        query: ByteArray,
        body: ByteArray,
        secret: ByteArray
    ): ByteArray {
        // Each part is signed with the result of the previous step, ending with the header name
        return listOf(method, path, query, body, REQUEST_SIGNATURE_HEADER.toByteArray())
            .fold(secret) { accumulatedResult, message ->
                hmac(message, accumulatedResult)
            }
    }

    private fun hmac(rawData: ByteArray, secret: ByteArray): ByteArray =
        HmacUtils(HmacAlgorithms.HMAC_SHA_256, secret).hmac(rawData)

}
