// Stand-in for the Faster API, the maker's server, which cannot be had: a small HTTP server on this
// machine (the JDK's com.sun.net.httpserver) at the address of the manifest setting
// com.drabeza.faster.sdk.api_url. It checks each request's app key and signature, answers the
// analytics paths (devices, sessions, events) here and the account paths in FasterAccountApiStandIn,
// and keeps every request it accepted for a run to read.
package com.drabeza.faster.api

import android.content.Context
import android.content.pm.PackageManager
import com.drabeza.faster.sdk.util.Authentication
import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.zip.GZIPInputStream

object FasterApiStandIn {

    private const val SETTING = "com.drabeza.faster.sdk."

    private var server: HttpServer? = null
    private lateinit var applicationKey: String
    private lateinit var secret: String
    private val accepted = CopyOnWriteArrayList<ApiCall>()
    private val jsonAdapter = Moshi.Builder().build().adapter(Map::class.java)

    /** The status every request gets while a test has the API refuse, or null. */
    @Volatile
    private var refusal: Int? = null

    /** The requests answered with a 2xx so far, oldest first. */
    val calls: List<ApiCall> get() = accepted.toList()

    /**
     * Starts listening at the port of the api_url setting, once per JVM; the app key and secret
     * are the manifest's.
     */
    @Synchronized
    fun start(context: Context) {
        if (server != null) return
        val settings = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        applicationKey = settings.getString(SETTING + "application_key")!!
        secret = settings.getString(SETTING + "application_secret")!!
        val url = URL(settings.getString(SETTING + "api_url"))
        val httpServer = HttpServer.create(InetSocketAddress(InetAddress.getByName(url.host), url.port), 0)
        httpServer.createContext("/") { exchange ->
            try {
                answer(exchange)
            } finally {
                exchange.close()
            }
        }
        httpServer.executor = Executors.newCachedThreadPool { Thread(it, "faster-api-stand-in").apply { isDaemon = true } }
        // Threads take the daemon flag of the thread that makes them: the server's own thread then
        // does not keep a finished run alive.
        Thread { httpServer.start() }.apply { isDaemon = true; start(); join() }
        server = httpServer
    }

    /** Every request gets [status] until [accept] is called. */
    fun refuse(status: Int = 503) {
        refusal = status
    }

    fun accept() {
        refusal = null
    }

    private fun answer(exchange: HttpExchange) {
        val raw = exchange.requestBody.readBytes()
        val headers = exchange.requestHeaders.entries.associate { (name, values) -> name.lowercase() to values.joinToString(",") }
        val (status, text) = when {
            refusal != null -> refusal!! to """{"status":$refusal,"description":"Refused for a while"}"""
            !isSigned(exchange, headers, raw) -> 401 to """{"status":401,"description":"Unknown application key or bad signature"}"""
            else -> {
                val body = if (headers["content-encoding"] == "gzip" && raw.isNotEmpty()) GZIPInputStream(raw.inputStream()).readBytes() else raw
                val call = ApiCall(exchange.requestMethod, exchange.requestURI.rawPath, exchange.requestURI.rawQuery, headers, String(body))
                (FasterAccountApiStandIn.answer(call) ?: analytics(call)).also { if (it.first in 200..299) accepted.add(call) }
            }
        }
        val bytes = text.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /**
     * The signature the client made over method, encoded path, query and the body bytes as sent
     * (gzipped), with the secret of the application key.
     */
    private fun isSigned(exchange: HttpExchange, headers: Map<String, String>, raw: ByteArray): Boolean {
        val signature = headers[Authentication.REQUEST_SIGNATURE_HEADER.lowercase()] ?: return false
        if (headers[Authentication.APPLICATION_KEY_HEADER.lowercase()] != applicationKey) return false
        val expected = Authentication.generateSignature(
            method = exchange.requestMethod.uppercase().toByteArray(),
            path = exchange.requestURI.rawPath.toByteArray(),
            query = exchange.requestURI.query.orEmpty().toByteArray(),
            body = raw,
            secret = secret.toByteArray()
        )
        return MessageDigest.isEqual(Base64.getEncoder().encodeToString(expected).toByteArray(), signature.toByteArray())
    }

    /**
     * Devices and sessions are created (POST) and updated (PUT), events created; each body must
     * name what it is about.
     */
    private fun analytics(call: ApiCall): Pair<Int, String> {
        val idField = when ("${call.method} ${call.path}") {
            "POST /v1/devices", "PUT /v1/devices" -> "deviceId"
            "POST /v1/sessions", "PUT /v1/sessions" -> "sessionId"
            "POST /v1/events" -> "eventId"
            else -> return 404 to """{"status":404,"description":"No route for ${call.method} ${call.path}"}"""
        }
        val id = runCatching { jsonAdapter.fromJson(call.body)?.get(idField) as? String }.getOrNull()
            ?: return 400 to """{"status":400,"description":"$idField is required"}"""
        return (if (call.method == "POST") 201 else 200) to """{"$idField":"$id"}"""
    }
}
