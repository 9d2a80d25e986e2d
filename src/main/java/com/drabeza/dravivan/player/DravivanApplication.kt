/*
 * Tracks the foreground activity and the live UnityPlayerActivity in process-wide companion
 * fields. Created, started and resumed callbacks set currentActivity, and a UnityPlayerActivity
 * among them also becomes unityActivity. Destroying a UnityPlayerActivity clears unityActivity, so
 * UnityPlugin.getActivity returns null until another one is created.
 */
package com.drabeza.dravivan.player

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.multidex.MultiDexApplication
import com.dravivan.afterme.UnityPlayerActivity

class DravivanApplication : MultiDexApplication(), Application.ActivityLifecycleCallbacks {

    override fun onCreate() {
        super.onCreate()
        // Without this registration none of the callbacks below run and both companion fields stay
        // null.
        registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        currentActivity = activity
        if (activity is UnityPlayerActivity) {
            unityActivity = activity
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity is UnityPlayerActivity) {
            unityActivity = null
        }
    }

    override fun onActivityStarted(activity: Activity) {
        // Repeated on start and resume so an activity coming back to the foreground becomes
        // current again without being recreated.
        currentActivity = activity
        if (activity is UnityPlayerActivity) {
            unityActivity = activity
        }
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
        if (activity is UnityPlayerActivity) {
            unityActivity = activity
        }
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityStopped(activity: Activity) {}

    companion object {
        var unityActivity: UnityPlayerActivity? = null
        var currentActivity: Activity? = null
    }

}
