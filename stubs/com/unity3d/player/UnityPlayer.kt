/*
 * Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt). UnitySendMessage logs each
 * message the app sends to the game and keeps it in [messages] for a run or a test to read.
 */
package com.unity3d.player

import android.util.Log

open class UnityPlayer {
    /** One message sent to the game: the game object, its method and the message text. */
    data class Message(val gameObject: String, val method: String, val message: String)

    companion object {
        /** Every message sent so far, oldest first. */
        @JvmStatic
        val messages: MutableList<Message> = java.util.Collections.synchronizedList(mutableListOf())

        @JvmStatic
        fun UnitySendMessage(gameObject: String, method: String, message: String) {
            Log.i("UnityPlayer", "UnitySendMessage($gameObject, $method, $message)")
            messages.add(Message(gameObject, method, message))
        }
    }
}
