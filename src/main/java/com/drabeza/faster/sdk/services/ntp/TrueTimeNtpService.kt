package com.drabeza.faster.sdk.services.ntp

import android.content.Context
import com.drabeza.faster.sdk.Faster
import com.drabeza.faster.sdk.extensions.metadata
import com.drabeza.faster.sdk.util.Log
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.Date
import kotlin.concurrent.thread

/**
 * Network time from one SNTP exchange with the server named by the manifest setting
 * "com.drabeza.faster.sdk.ntp_server" ("host" or "host:port"). Without a server, or until it has
 * answered, [now] is null.
 */
class TrueTimeNtpService private constructor(server: String?) : NtpService {

    /**
     * Network time minus device time, in milliseconds.
     */
    @Volatile
    private var offsetMillis: Long? = null

    init {
        server?.let { thread(isDaemon = true, name = "faster-ntp") { sync(it) } }
    }

    override fun now(): Date? = offsetMillis?.let { Date(System.currentTimeMillis() + it) }

    private fun sync(server: String) {
        runCatching {
            DatagramSocket().use { socket ->
                socket.soTimeout = TIMEOUT_MILLIS
                // 48-byte packet: leap indicator 0, version 3, mode 3 (client).
                val buffer = ByteArray(NTP_PACKET_SIZE).apply { this[0] = 0x1B }
                val address = InetAddress.getByName(server.substringBefore(':'))
                val port = server.substringAfter(':', NTP_PORT).toInt()
                val sentAt = System.currentTimeMillis()
                socket.send(DatagramPacket(buffer, buffer.size, address, port))
                socket.receive(DatagramPacket(buffer, buffer.size))
                val receivedAt = System.currentTimeMillis()
                // Server receive (bytes 32-39) and transmit (40-47) times against ours.
                offsetMillis = (buffer.ntpMillisAt(32) - sentAt + buffer.ntpMillisAt(40) - receivedAt) / 2
            }
        }.onFailure { Log.warn("Network time unavailable from $server", it) }
    }

    /**
     * An NTP timestamp (seconds since 1900 and a 32-bit fraction) as Unix milliseconds.
     */
    private fun ByteArray.ntpMillisAt(offset: Int): Long {
        fun word(at: Int) = (at until at + 4).fold(0L) { acc, i -> (acc shl 8) or (this[i].toLong() and 0xFF) }
        return (word(offset) - SECONDS_1900_TO_1970) * 1000 + word(offset + 4) * 1000 / 0x1_0000_0000L
    }

    companion object {
        private const val SERVER_KEY = "${Faster.APPLICATION_ID}.ntp_server"
        private const val NTP_PORT = "123"
        private const val NTP_PACKET_SIZE = 48
        private const val TIMEOUT_MILLIS = 10_000
        private const val SECONDS_1900_TO_1970 = 2_208_988_800L

        private var instance: TrueTimeNtpService? = null

        /**
         * The first call builds the instance and reads the server setting.
         */
        @Synchronized
        fun getInstance(context: Context): TrueTimeNtpService =
            instance ?: TrueTimeNtpService(context.metadata(SERVER_KEY)).also { instance = it }
    }
}
