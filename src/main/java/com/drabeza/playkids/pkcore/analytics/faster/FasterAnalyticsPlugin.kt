package com.drabeza.playkids.pkcore.analytics.faster

import android.content.Context
import android.util.Log
import com.drabeza.faster.sdk.analytics.FasterAnalytics
import com.drabeza.faster.sdk.analytics.FasterAnalyticsListener

/**
 * The analytics plugin the Unity player starts: it starts the Faster SDK and gives its session id.
 */
object FasterAnalyticsPlugin {

    private const val TAG = "FasterAnalyticsPlugin"

    private var analytics: FasterAnalytics? = null

    /** The current Faster session's id, null before the SDK started. */
    @JvmStatic
    val sessionId: String?
        get() = analytics?.session?.get()?.id?.toString()

    /**
     * Starts the Faster SDK, puts [properties] (version and versionCode) into the device's custom
     * properties and then runs [callback]. A failed start is only logged.
     */
    @JvmStatic
    fun start(context: Context, properties: Map<String, String>, callback: () -> Unit) {
        FasterAnalytics.start(context, listener = object : FasterAnalyticsListener {
            override fun onStart(analytics: FasterAnalytics) {
                this@FasterAnalyticsPlugin.analytics = analytics
                analytics.device.putProperties(properties)
                callback()
            }

            override fun onFailure(error: Throwable) {
                Log.e(TAG, "Faster SDK did not start", error)
            }
        })
    }
}
