/*
 * Checks FasterAnalyticsPlugin as UnityPlayerActivity starts it. The session id stored as the
 * Firebase Analytics user property fstr_session_id must match FasterAnalyticsPlugin.sessionId.
 * Once the app goes to background, a device POST carrying that session id must be sent, followed
 * by a device PUT whose properties include version and versionCode.
 */
package com.drabeza.playkids.pkcore.analytics.faster

import android.os.Looper
import com.dravivan.afterme.UnityPlayerActivity
import com.drabeza.testsupport.AnalyticsSupport
import com.drabeza.testsupport.AnalyticsSupport.awaitCall
import com.drabeza.testsupport.ProcessLifecycleSupport
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The plugin as UnityPlayerActivity starts it. */
@RunWith(RobolectricTestRunner::class)
class FasterAnalyticsPluginTest {

    @Before
    fun setUp() {
        ProcessLifecycleSupport.attach()
        // Runs before the activity is built, so the plugin starts on the state freshDevice leaves.
        AnalyticsSupport.freshDevice()
    }

    @Test
    fun startCallbackGivesTheSessionIdTheApiGotAndTheVersionsReachTheDevice() {
        val activity = Robolectric.buildActivity(UnityPlayerActivity::class.java).setup()
        // Runs tasks posted to the main looper so the start callback has stored the user property
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val sessionId = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).userProperties["fstr_session_id"]
        assertNotNull(sessionId)
        assertEquals(FasterAnalyticsPlugin.sessionId, sessionId)

        // In foreground requests wait in the dispatch buffer; going to background sends them.
        activity.pause().stop().destroy()
        // Lets the lifecycle change reach the process, which is what triggers sending the buffered
        // requests.
        ProcessLifecycleSupport.settle()
        // The POST carrying this session id supplies the deviceId that the later PUT must match.
        val device = awaitCall("POST", "/v1/devices") { it["sessionId"] == sessionId }
        awaitCall("PUT", "/v1/devices") {
            it["deviceId"] == device["deviceId"] &&
                (it["deviceProperties"] as Map<*, *>).keys.containsAll(listOf("version", "versionCode"))
        }
    }
}
