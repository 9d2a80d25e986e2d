/*
 * Wraps another SSLSocketFactory so that every socket it creates also lists TLS 1.2 among its
 * enabled protocols; cipher suites come from the delegate unchanged. Each createSocket overload
 * forwards its arguments to the delegate and passes the result through patchForTls12. The
 * companion holds a lazily built default X509 trust manager and enableTls12, an
 * OkHttpClient.Builder extension that returns the same builder.
 */
package com.drabeza.faster.sdk.extensions

import java.net.InetAddress
import java.net.Socket
import java.security.KeyStore
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import okhttp3.TlsVersion

/**
 * SSLSocketFactory that adds TLS 1.2 to the enabled protocols of every socket created by the
 * delegate factory.
 */
class Tls12SocketFactory(private val delegate: SSLSocketFactory): SSLSocketFactory() {
    companion object {
        /**
         * Built on first access using the platform's default trust algorithm. Passing a null
         * KeyStore to init makes the factory use the system default trust store. The first
         * X509TrustManager it returns is taken, and first throws if there is none.
         */
        private val trustManager: X509TrustManager by lazy {
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            factory.init(null as KeyStore?)
            factory.trustManagers.first { it is X509TrustManager } as X509TrustManager
        }

        @JvmStatic
        fun OkHttpClient.Builder.enableTls12(): OkHttpClient.Builder {
            return this
        }
    }

    private fun patchForTls12(socket: Socket): Socket {
        // Non-SSL sockets are returned untouched. For an SSLSocket, "TLSv1.2" is appended to
        // whatever protocols the delegate already enabled.
        return (socket as? SSLSocket)?.apply {
            enabledProtocols = enabledProtocols + TlsVersion.TLS_1_2.javaName()
        } ?: socket
    }

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites

    override fun createSocket(s: Socket,
                              host: String,
                              port: Int,
                              autoClose: Boolean): Socket {
            return patchForTls12(delegate.createSocket(s, host, port, autoClose))
    }

    override fun createSocket(host: String, port: Int): Socket {
            return patchForTls12(delegate.createSocket(host, port))
    }

    override fun createSocket(host: String,
                              port: Int,
                              localHost: InetAddress,
                              localPort: Int): Socket {
            return patchForTls12(delegate.createSocket(host, port, localHost, localPort))
    }

    override fun createSocket(host: InetAddress, port: Int): Socket {
            return patchForTls12(delegate.createSocket(host, port))
    }

    override fun createSocket(address: InetAddress,
                              port: Int,
                              localAddress: InetAddress,
                              localPort: Int): Socket {
            return patchForTls12(delegate.createSocket(address, port, localAddress, localPort))
    }
}
