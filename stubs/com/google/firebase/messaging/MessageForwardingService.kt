/*
 * Stand-in for Firebase Messaging's MessageForwardingService (not in the served firebase-messaging):
 * keeps each intent handed to it, for a run or a test to read.
 */
package com.google.firebase.messaging

import android.content.Context
import android.content.Intent

class MessageForwardingService {
    companion object {
        /** Intents enqueued so far, oldest first. */
        @JvmStatic
        val enqueued: MutableList<Intent> = java.util.Collections.synchronizedList(mutableListOf())

        @JvmStatic
        fun enqueueWork(context: Context, intent: Intent) {
            enqueued.add(intent)
        }
    }
}
