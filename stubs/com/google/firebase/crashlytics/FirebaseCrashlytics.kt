/*
 * Stand-in for Firebase Crashlytics (not served): keeps the exceptions and log lines it is given.
 */
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    val exceptions: MutableList<Throwable> = java.util.Collections.synchronizedList(mutableListOf())
    val logs: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    fun recordException(throwable: Throwable) {
        exceptions.add(throwable)
    }

    fun log(message: String) {
        logs.add(message)
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
