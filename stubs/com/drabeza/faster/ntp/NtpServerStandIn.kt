// Stand-in for a time server (SNTP), an outside server that cannot be had: a small UDP server on this
// machine (the JDK's DatagramSocket) at the address of the manifest setting
// com.drabeza.faster.sdk.ntp_server. It answers each client packet with this machine's clock as the
// receive and transmit timestamps.
package com.drabeza.faster.ntp

import android.content.Context
import android.content.pm.PackageManager
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlin.concurrent.thread

object NtpServerStandIn {

    private const val SETTING = "com.drabeza.faster.sdk.ntp_server"
    private const val PACKET_SIZE = 48
    private const val SECONDS_1900_TO_1970 = 2_208_988_800L

    private var socket: DatagramSocket? = null

    /** Starts answering at the host and port of the ntp_server setting, once per JVM. */
    @Synchronized
    fun start(context: Context) {
        if (socket != null) return
        val server = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData.getString(SETTING)!!
        val udp = DatagramSocket(InetSocketAddress(InetAddress.getByName(server.substringBefore(':')),
            server.substringAfter(':').toInt()))
        thread(isDaemon = true, name = "ntp-server-stand-in") {
            val request = ByteArray(PACKET_SIZE)
            while (true) {
                val packet = DatagramPacket(request, request.size)
                udp.receive(packet)
                val receivedAt = System.currentTimeMillis()
                val answer = ByteArray(PACKET_SIZE)
                // Leap indicator 0, the client's version, mode 4 (server); stratum 1 (a primary clock).
                answer[0] = ((request[0].toInt() and 0x38) or 4).toByte()
                answer[1] = 1
                // Originate time (24-31): the client's transmit time; then receive (32) and transmit (40).
                request.copyInto(answer, 24, 40, 48)
                answer.putNtpTime(32, receivedAt)
                answer.putNtpTime(40, System.currentTimeMillis())
                udp.send(DatagramPacket(answer, answer.size, packet.socketAddress))
            }
        }
        socket = udp
    }

    /** Unix milliseconds as an NTP timestamp: seconds since 1900 and a 32-bit fraction. */
    private fun ByteArray.putNtpTime(offset: Int, millis: Long) {
        val seconds = millis / 1000 + SECONDS_1900_TO_1970
        val fraction = millis % 1000 * 0x1_0000_0000L / 1000
        for (i in 0 until 4) {
            this[offset + i] = (seconds shr (24 - 8 * i)).toByte()
            this[offset + 4 + i] = (fraction shr (24 - 8 * i)).toByte()
        }
    }
}
