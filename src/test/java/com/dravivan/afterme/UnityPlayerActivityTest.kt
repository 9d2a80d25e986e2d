package com.dravivan.afterme

import android.app.Activity
import android.content.ComponentCallbacks2
import android.content.Intent
import android.content.res.Configuration
import android.os.Process
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewGroup
import com.drabeza.faster.api.FasterApiStandIn
import com.drabeza.playkids.pkcore.analytics.faster.FasterAnalyticsPlugin
import com.drabeza.testsupport.AnalyticsSupport
import com.drabeza.testsupport.AppSupport
import com.drabeza.testsupport.ProcessLifecycleSupport
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.MessageForwardingService
import com.unity3d.player.PermissionRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowProcess

@RunWith(RobolectricTestRunner::class)
class UnityPlayerActivityTest {
    private lateinit var controller: ActivityController<UnityPlayerActivity>
    private val activity get() = controller.get()
    private val calls get() = activity.getUnityPlayerConnection().calls

    @Before
    fun launch() {
        // Must come before launch: it clears the stored device, session and cloud ids and drops
        // the SDK instance, so launch builds analytics from empty storage.
        AnalyticsSupport.freshDevice()
        controller = AppSupport.launch()
    }

    @After
    fun finish() {
        // activityEventsReachThePlayer destroys the activity itself, and destroying it twice would
        // fail.
        if (!activity.isDestroyed) controller.pause().stop().destroy()
        // Runs ProcessLifecycleOwner's delayed ON_PAUSE and ON_STOP, so the next test's attach
        // finds a stopped process.
        ProcessLifecycleSupport.settle()
    }

    @Test
    fun launchShowsThePlayerAndStartsThePlugins() {
        // The player's frame layout must be the first child of the content view.
        assertSame(activity.getUnityPlayerConnection().frameLayout,
            activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))
        val sessionId = FasterAnalyticsPlugin.sessionId!!
        assertEquals(sessionId, FirebaseAnalytics.getInstance(activity).userProperties[AppSupport.SESSION_PROPERTY])
        // Stopping and settling puts the process lifecycle in ON_STOP before the wait, rather than
        // waiting in the foreground, where AppStart allows 45 seconds.
        controller.pause().stop()
        ProcessLifecycleSupport.settle()
        AppSupport.awaitMain("the device") {
            // Matching the session id in the body ties the device request to this launch, not to
            // an earlier test's.
            FasterApiStandIn.calls.any { it.method == "POST" && it.path == "/v1/devices" && it.body.contains(sessionId) }
        }
    }

    @Test
    fun activityEventsReachThePlayer() {
        val launched = activity
        controller.pause().resume()
        activity.onLowMemory()
        // Through the system, as a turn to landscape: the manifest's configChanges keep the activity.
        controller.configurationChange(Configuration(activity.resources.configuration)
            .apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        assertSame(launched, activity)
        activity.onWindowFocusChanged(true)
        activity.onKeyDown(KeyEvent.KEYCODE_A, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A))
        activity.onKeyUp(KeyEvent.KEYCODE_A, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A))
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        activity.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1f, 1f, 0))
        activity.requestPermissions(PermissionRequest(arrayOf("android.permission.CAMERA")))
        activity.onRequestPermissionsResult(7, arrayOf("android.permission.CAMERA"), intArrayOf(0))
        val player = activity.getUnityPlayerConnection()
        controller.pause().stop().destroy()
        // onLowMemory is recorded as onTrimMemory(Critical). KEYCODE_A is 29, ACTION_DOWN is 0,
        // ACTION_HOVER_MOVE is 7, and 7 in permissionResponse is the request code passed above.
        assertEquals(listOf("onStart", "onResume", "onPause", "onResume", "onTrimMemory(Critical)",
            "configurationChanged", "windowFocusChanged(true)", "onKeyDown(29)", "onKeyUp(29)", "onTouchEvent(0)",
            "onGenericMotionEvent(7)", "addPermissionRequest(android.permission.CAMERA)",
            "permissionResponse(7, android.permission.CAMERA, 0)", "onPause", "onStop", "destroy"), player.calls)
    }

    @Test
    fun unityUnloadMovesTheTaskBackAndQuitEndsTheProcess() {
        activity.onUnityPlayerUnloaded()
        assertTrue(shadowOf(activity).isTaskMovedToBack)
        activity.onUnityPlayerQuitted()
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun onlyTheThreeRunningTrimLevelsReachUnity() {
        // Of these six levels, only MODERATE, LOW and CRITICAL are expected to reach the player,
        // as Medium, High and Critical.
        listOf(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE, ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW,
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL, ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN,
            ComponentCallbacks2.TRIM_MEMORY_BACKGROUND, ComponentCallbacks2.TRIM_MEMORY_COMPLETE)
            .forEach { activity.onTrimMemory(it) }
        assertEquals(listOf("onTrimMemory(Medium)", "onTrimMemory(High)", "onTrimMemory(Critical)"),
            calls.filter { it.startsWith("onTrimMemory") })
    }

    @Test
    fun onlyActionMultipleKeyEventsAreInjected() {
        // This KeyEvent constructor takes a time, characters, a device id and flags, and builds an
        // ACTION_MULTIPLE event. It is the only one expected to be injected; the plain ACTION_DOWN
        // of B is not.
        activity.dispatchKeyEvent(KeyEvent(0, "é", 0, 0))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B))
        assertEquals(listOf("injectEvent(${KeyEvent.ACTION_MULTIPLE})"), calls.filter { it.startsWith("injectEvent") })
    }

    @Test
    fun onlyIntentsWithAMessageIdGoToFirebase() {
        // The queue is static and outlives tests, so earlier entries are dropped first.
        MessageForwardingService.enqueued.clear()
        controller.newIntent(Intent("open").putExtra("body", "no id"))
        controller.newIntent(Intent("server").putExtra("message_id", "m1"))
        controller.newIntent(Intent("push").putExtra("google.message_id", "m2").putExtra("body", "hi"))
        assertEquals(listOf("newIntent(open)", "newIntent(server)", "newIntent(push)"), calls.filter { it.startsWith("newIntent") })
        // "open" has neither message_id nor google.message_id, so only two of the three intents
        // are enqueued.
        assertEquals(2, MessageForwardingService.enqueued.size)
        assertEquals("m1", MessageForwardingService.enqueued[0].getStringExtra("message_id"))
        val forwarded = MessageForwardingService.enqueued[1]
        // The push intent is forwarded with the c2dm RECEIVE action, and its extras are carried
        // over.
        assertEquals("com.google.android.c2dm.intent.RECEIVE", forwarded.action)
        assertEquals("m2", forwarded.getStringExtra("google.message_id"))
        assertEquals("hi", forwarded.getStringExtra("body"))
        // newIntent leaves the latest intent as the activity's own.
        assertEquals("push", activity.intent.action)
    }
}
