/*
 * Checks two Unity plugins under Robolectric with a launched UnityPlayerActivity. BundleCodePlugin
 * gives the version code while the activity lives and the string "null" once it is gone.
 * ExternalAppOpenerPlugin starts a view intent with the given extras and answers the success or
 * error method on the given game object. Each test starts with an empty UnityPlayer.messages list.
 */
package com.drabeza.dravivan.plugins

import android.content.Intent
import com.drabeza.dravivan.player.DravivanApplication
import com.drabeza.testsupport.AppSupport
import com.drabeza.testsupport.ProcessLifecycleSupport
import com.dravivan.afterme.UnityPlayerActivity
import com.unity3d.player.UnityPlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class PluginsTest {
    private lateinit var controller: ActivityController<UnityPlayerActivity>

    @Before
    fun launch() {
        controller = AppSupport.launch()
        UnityPlayer.messages.clear()
    }

    @After
    fun finish() {
        // The bundle code test destroys the activity itself, so teardown only drives a live
        // activity through pause, stop and destroy before the process lifecycle settles.
        if (!controller.get().isDestroyed) controller.pause().stop().destroy()
        ProcessLifecycleSupport.settle()
    }

    @Test
    fun bundleCodeIsTheVersionCodeOrNullWithoutTheActivity() {
        assertEquals("1", BundleCodePlugin.getBundleCode())
        controller.pause().stop().destroy()
        assertEquals(null, DravivanApplication.unityActivity)
        assertEquals("null", BundleCodePlugin.getBundleCode())
    }

    @Test
    fun externalAppOpenerStartsTheAppAndAnswersSuccess() {
        callExternalApp()
        val started = shadowOf(controller.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("afterme://home", started.dataString)
        assertEquals("afterme://home", started.getStringExtra("FROM_APP"))
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.flags)
        assertEquals(listOf(UnityPlayer.Message("Opener", "OnOpened", "")), UnityPlayer.messages)
    }

    @Test
    fun externalAppOpenerAnswersTheErrorWhenNothingCanOpenIt() {
        // With activity checks on, Robolectric refuses to start an intent that no activity
        // resolves, so the opener takes its error path and sends exactly one message.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        callExternalApp()
        assertEquals("Opener" to "OnOpenFailed", UnityPlayer.messages.single().let { it.gameObject to it.method })
    }

    private fun callExternalApp() = ExternalAppOpenerPlugin.callExternalApp(
        "Opener", "OnOpened", "OnOpenFailed", "com.example.other", hashMapOf("FROM_APP" to "afterme://home"))
}
