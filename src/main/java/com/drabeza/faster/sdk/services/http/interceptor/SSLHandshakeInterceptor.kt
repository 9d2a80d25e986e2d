package com.drabeza.faster.sdk.services.http.interceptor

import com.drabeza.faster.sdk.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/**
 * A network interceptor that logs the TLS version and cipher suite of the connection's handshake.
 * A plain HTTP connection has no handshake and passes unchanged.
 */
internal class SSLHandshakeInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        chain.connection()?.handshake()?.let {
            Log.debug("SSL handshake: ${it.tlsVersion()} ${it.cipherSuite()} with ${chain.request().url().host()}")
        }
        return chain.proceed(chain.request())
    }
}
