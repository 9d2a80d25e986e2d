package com.dravivan.afterme

import com.drabeza.faster.api.FasterApiStandIn
import com.drabeza.testsupport.AppSupport
import com.drabeza.testsupport.ProcessLifecycleSupport
import com.google.firebase.analytics.FirebaseAnalytics
import com.unity3d.player.UnityPlayer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app's start (README: mvn -B test -Dtest=AppStart): launches the app in its host, Robolectric,
 * and prints what Unity, Firebase and the Faster API stand-in received.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val controller = AppSupport.launch()
        val player = controller.get().getUnityPlayerConnection()
        // In the foreground the request buffer sends at most every 10 to 20 seconds.
        AppSupport.awaitMain("the device request", seconds = 45) {
            FasterApiStandIn.calls.any { it.path == "/v1/devices" }
        }
        val firebase = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication())
        println("== Unity player: the activity's calls")
        player.calls.forEach { println("  $it") }
        println("== Unity: UnitySendMessage")
        UnityPlayer.messages.forEach { println("  ${it.gameObject}.${it.method}(${it.message})") }
        println("== Firebase user property ${AppSupport.SESSION_PROPERTY} = ${firebase.userProperties[AppSupport.SESSION_PROPERTY]}")
        println("== Faster API stand-in: requests received")
        FasterApiStandIn.calls.forEach { println("  ${it.method} ${it.path} ${it.body}") }
        controller.pause().stop().destroy()
        ProcessLifecycleSupport.settle()
    }
}
