package com.drabeza.testsupport

import android.os.Looper
import com.drabeza.faster.api.FasterApiStandIn
import com.drabeza.faster.ntp.NtpServerStandIn
import com.drabeza.faster.sdk.analytics.FasterAnalytics
import com.drabeza.faster.sdk.analytics.cloud.CloudService
import com.drabeza.faster.sdk.extensions.androidId
import com.drabeza.faster.sdk.services.storage.StorageService
import com.drabeza.faster.sdk.services.storage.StorageType
import com.squareup.moshi.Moshi
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Analytics state is process-wide (FasterAnalytics' instance, the storage singleton): each test
 * starts from a device the SDK never saw and an API stand-in that accepts.
 */
object AnalyticsSupport {
    private val json = Moshi.Builder().build().adapter(Map::class.java)

    val storage: StorageService get() = StorageService.getInstance(RuntimeEnvironment.getApplication())

    /** The backup key DeviceStore keeps the device id under. */
    val backupDeviceIdKey: String get() = "faster_device_id_${RuntimeEnvironment.getApplication().androidId()}"

    /** Call in @Before. */
    fun freshDevice() {
        FasterApiStandIn.start(RuntimeEnvironment.getApplication())
        NtpServerStandIn.start(RuntimeEnvironment.getApplication())
        FasterApiStandIn.accept()
        FasterAnalytics.configure()
        val keys = listOf("faster_device_id", backupDeviceIdKey, "faster_device_data", "faster_session",
            "faster_session_last_seen", CloudService.CLOUD_ID)
        StorageType.values().forEach { type -> keys.forEach { storage.take(type).remove(it) } }
        forgetStart()
    }

    /** The next FasterAnalytics.start builds the SDK again from what storage holds. */
    fun forgetStart() {
        FasterAnalytics::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** The JSON body of the first call to [method] [path] that [match]es, waiting for it. */
    fun awaitCall(method: String, path: String, match: (Map<*, *>) -> Boolean): Map<*, *> {
        val until = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < until) {
            FasterApiStandIn.calls.filter { it.method == method && it.path == path }
                .map { json.fromJson(it.body)!! }.firstOrNull(match)?.let { return it }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        fail("The API got no $method $path as expected")
        throw AssertionError()
    }
}
