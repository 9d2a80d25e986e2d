/*
 * Runs FasterAnalytics.start and its device, session and event calls with no activity attached,
 * checking the start mode and the request bodies FasterApiStandIn records. Each test begins from
 * AnalyticsSupport.freshDevice. start() calls AnalyticsSupport.forgetStart before each
 * FasterAnalytics.start, so one test can start several times and read each mode. awaitCall waits
 * for a recorded request with the given method and path whose parsed body passes the check.
 */
package com.drabeza.faster.sdk.analytics

import android.os.Looper
import com.drabeza.faster.api.FasterApiStandIn
import com.drabeza.faster.sdk.analytics.cloud.CloudService
import com.drabeza.faster.sdk.analytics.model.GeoPoint
import com.drabeza.faster.sdk.analytics.model.Session
import com.drabeza.faster.sdk.analytics.model.StartMode
import com.drabeza.faster.sdk.analytics.worker.session.SessionConfiguration
import com.drabeza.faster.sdk.services.storage.StorageType
import com.drabeza.testsupport.AnalyticsSupport
import com.drabeza.testsupport.AnalyticsSupport.awaitCall
import com.drabeza.testsupport.AnalyticsSupport.storage
import com.drabeza.testsupport.ProcessLifecycleSupport
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

/** The SDK as an app uses it, with no activity: the process is in background, so requests go at once. */
@RunWith(RobolectricTestRunner::class)
class FasterAnalyticsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ProcessLifecycleSupport.attach()
        AnalyticsSupport.freshDevice()
    }

    private fun start(): Pair<FasterAnalytics, StartMode> {
        AnalyticsSupport.forgetStart()
        return FasterAnalytics.start(app)
    }

    @Test
    fun startGivesInstallThenOpenThenReinstall() {
        val (analytics, mode) = start()
        // On a fresh device the first start is INSTALL; starting again with storage kept gives
        // OPEN.
        assertEquals(StartMode.INSTALL, mode)
        val deviceId = analytics.device.get()!!.id.toString()
        val sessionId = analytics.session.get()!!.id.toString()
        awaitCall("POST", "/v1/devices") { it["deviceId"] == deviceId && it["sessionId"] == sessionId }

        assertEquals(StartMode.OPEN, start().second)

        // Only the backed-up device id survives, as after a reinstall.
        AnalyticsSupport.freshDevice()
        val kept = UUID.randomUUID()
        // Only BACKUP storage holds a device id, so start adopts that id and reports REINSTALL.
        storage.take(StorageType.BACKUP).put(AnalyticsSupport.backupDeviceIdKey, kept.toString())
        val (reinstalled, reinstallMode) = start()
        assertEquals(StartMode.REINSTALL, reinstallMode)
        assertEquals(kept, reinstalled.device.get()!!.id)
    }

    @Test
    fun aStartThatFailedIsMadeAgainByTheNextStart() {
        ShadowBuild.setVersionRelease(null)
        // A null Build.VERSION.RELEASE makes start throw NullPointerException.
        assertThrows(NullPointerException::class.java) { start() }

        ShadowBuild.setVersionRelease("15")
        // Calls start without forgetStart, so the failed start must not count as a start; the
        // retry builds the device.
        assertNotNull(FasterAnalytics.start(app).first.device.get())
    }

    @Test
    fun deviceAndSessionChangesReachTheApi() {
        val analytics = start().first
        // Each awaitCall below waits for one PUT whose body carries all the changes made to that
        // device or session.
        analytics.device.putProperty("color", "blue")
        analytics.device.updatePushToken("push-token-1")
        analytics.session.putProperty("level", 3)
        analytics.session.updateUserId("user-1")
        analytics.session.updateGeoPoint(GeoPoint(-23.5, -46.6))

        val deviceId = analytics.device.get()!!.id.toString()
        awaitCall("PUT", "/v1/devices") {
            it["deviceId"] == deviceId && it["pushToken"] == "push-token-1" &&
                (it["deviceProperties"] as Map<*, *>)["color"] == "blue"
        }
        val sessionId = analytics.session.get()!!.id.toString()
        // Numbers in the parsed body are doubles, so the level 3 is matched as 3.0.
        awaitCall("PUT", "/v1/sessions") {
            it["sessionId"] == sessionId && it["userId"] == "user-1" &&
                it["geoPoint"] == mapOf("latitude" to -23.5, "longitude" to -46.6) &&
                (it["sessionProperties"] as Map<*, *>)["level"] == 3.0
        }
    }

    @Test
    fun resetClosesOneSessionAndOpensAnother() {
        val analytics = start().first
        val first = analytics.session.get()!!
        val closed = mutableListOf<Session>()
        val opened = mutableListOf<Session>()
        analytics.session.onClose { closed += it }
        analytics.session.onCreate { opened += it }

        analytics.session.reset()
        // The close and create listeners are reached through the main looper, so it is idled
        // before the lists are read.
        shadowOf(Looper.getMainLooper()).idle()

        val second = analytics.session.get()!!
        assertNotEquals(first.id, second.id)
        // Reset fires exactly one close, for the first session, and one create, for the second.
        assertEquals(listOf(first.id), closed.map { it.id })
        assertEquals(listOf(second.id), opened.map { it.id })
        awaitCall("POST", "/v1/sessions") {
            it["sessionId"] == second.id.toString() && it["deviceId"] == analytics.device.get()!!.id.toString()
        }
    }

    @Test
    fun eventReachesTheApi() {
        val analytics = start().first
        analytics.event.track("level_up", mapOf("level" to 2))

        val sessionId = analytics.session.get()!!.id.toString()
        awaitCall("POST", "/v1/events") { it["eventType"] == "level_up" && it["dimensions"] == mapOf("level" to 2.0) }
        val call = FasterApiStandIn.calls.last { it.path == "/v1/events" && it.body.contains("level_up") }
        // The event is tied to the current session through the x-fstr-session-id header.
        assertEquals(sessionId, call.headers["x-fstr-session-id"])
    }

    @Test
    fun propertyMapsWithAnUnsupportedValueAreRefusedWhole() {
        val analytics = start().first
        // One unsupported value, here a list or a plain object, rejects the whole map, so even the
        // valid "ok" entry is absent afterwards.
        analytics.device.updateProperties(mapOf("ok" to 1, "bad" to listOf(1)))
        analytics.session.putProperties(mapOf("ok" to 1, "bad" to Any()))

        assertFalse("ok" in analytics.device.get()!!.properties)
        assertFalse("ok" in analytics.session.get()!!.properties)
    }

    @Test
    fun anExpiredSessionIsReplacedUnlessSessionsAreKeptOpen() {
        val first = start().first.session.get()!!.id
        // Two starts close together keep the same session.
        assertEquals(first, start().first.session.get()!!.id)

        // A last-seen value of 0 puts the last activity far beyond any session timeout.
        val lastSeenLongAgo = { storage.take(StorageType.INTERNAL).put("faster_session_last_seen", "0") }
        lastSeenLongAgo()
        // With keepSessionsOpenedInBackground, the session survives that gap.
        FasterAnalytics.configure(feature = FeatureConfiguration(keepSessionsOpenedInBackground = true))
        assertEquals(first, start().first.session.get()!!.id)

        lastSeenLongAgo()
        // With a 60-second timeout and the same gap, start opens a new session.
        FasterAnalytics.configure(session = SessionConfiguration(sessionTimeoutInMillis = 60_000))
        assertNotEquals(first, start().first.session.get()!!.id)
    }

    @Test
    fun cloudIdIsRestoredFromBackupOnlyWhenAllowed() {
        val backup = storage.take(StorageType.BACKUP)
        val internal = storage.take(StorageType.INTERNAL)
        backup.put(CloudService.CLOUD_ID, "backed-up-id")

        // With backup disallowed, the backed-up id is ignored and a different cloud id is
        // produced.
        assertNotEquals("backed-up-id", CloudService(app, FeatureConfiguration(allowCloudIdBackup = false), storage).cloudId)
        // The first CloudService left its own id in INTERNAL storage; removing it lets the second
        // one fall back to the BACKUP value.
        internal.remove(CloudService.CLOUD_ID)
        assertEquals("backed-up-id", CloudService(app, FeatureConfiguration(allowCloudIdBackup = true), storage).cloudId)
    }
}
