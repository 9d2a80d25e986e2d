package com.drabeza.testsupport

import android.os.Looper
import com.drabeza.faster.api.FasterApiStandIn
import com.drabeza.faster.ntp.NtpServerStandIn
import com.dravivan.afterme.UnityPlayerActivity
import com.google.firebase.analytics.FirebaseAnalytics
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Starts the app as Android would: API and time server stand-ins listening, process lifecycle attached, the launcher activity set up. */
object AppSupport {
    const val SESSION_PROPERTY = "fstr_session_id"

    /**
     * Launches UnityPlayerActivity under DravivanApplication and idles the main looper until the
     * analytics start callback has given Firebase the session id.
     */
    fun launch(): ActivityController<UnityPlayerActivity> {
        val app = RuntimeEnvironment.getApplication()
        FasterApiStandIn.start(app)
        NtpServerStandIn.start(app)
        ProcessLifecycleSupport.attach()
        val firebase = FirebaseAnalytics.getInstance(app)
        firebase.userProperties.remove(SESSION_PROPERTY)
        val controller = Robolectric.buildActivity(UnityPlayerActivity::class.java).setup()
        awaitMain("the analytics start callback") { firebase.userProperties[SESSION_PROPERTY] != null }
        return controller
    }

    /** Idles the main looper until [done], for at most [seconds]. */
    fun awaitMain(what: String, seconds: Int = 20, done: () -> Boolean) {
        val until = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            check(System.currentTimeMillis() < until) { "Timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }
}
