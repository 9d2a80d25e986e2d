/*
 * Stand-in for Firebase Analytics (not served): keeps the user properties it is given, for a run or
 * a test to read.
 */
package com.google.firebase.analytics

import android.content.Context

class FirebaseAnalytics private constructor() {
    /** User properties set so far, by name. */
    val userProperties: MutableMap<String, String?> = java.util.concurrent.ConcurrentHashMap()

    fun setUserProperty(name: String, value: String?) {
        if (value == null) userProperties.remove(name) else userProperties[name] = value
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
