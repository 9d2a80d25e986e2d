/*
 * Stand-in for the Unity engine's player (the engine is not rebuilt). Its frameLayout is a real
 * FrameLayout that the host shows; the player records every call the host makes, in [calls], for a
 * run or a test to read.
 */
package com.unity3d.player

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.view.InputEvent
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.FrameLayout

class UnityPlayerForActivityOrService(
    activity: Activity,
    val lifecycleEvents: IUnityPlayerLifecycleEvents
) {
    enum class MemoryUsage { Medium, High, Critical }

    /** Each call the player got, as "name" or "name(argument)", oldest first. */
    val calls: MutableList<String> = mutableListOf()

    val frameLayout: FrameLayout = object : FrameLayout(activity) {
        init {
            isFocusable = true
            isFocusableInTouchMode = true
        }

        override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean = record("onKeyDown($keyCode)")

        override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean = record("onKeyUp($keyCode)")

        override fun onTouchEvent(event: MotionEvent): Boolean = record("onTouchEvent(${event.action})")

        override fun onGenericMotionEvent(event: MotionEvent): Boolean =
            record("onGenericMotionEvent(${event.action})")
    }

    private fun record(call: String): Boolean = calls.add(call)

    fun destroy() { record("destroy") }

    fun newIntent(intent: Intent) { record("newIntent(${intent.action})") }

    fun onStart() { record("onStart") }

    fun onStop() { record("onStop") }

    fun onPause() { record("onPause") }

    fun onResume() { record("onResume") }

    fun onTrimMemory(usage: MemoryUsage) { record("onTrimMemory($usage)") }

    fun configurationChanged(configuration: Configuration) { record("configurationChanged") }

    fun windowFocusChanged(hasFocus: Boolean) { record("windowFocusChanged($hasFocus)") }

    fun injectEvent(event: InputEvent): Boolean = record("injectEvent(${(event as? KeyEvent)?.action})")

    fun addPermissionRequest(request: PermissionRequest) {
        record("addPermissionRequest(${request.permissions.joinToString()})")
    }

    fun permissionResponse(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        record("permissionResponse($requestCode, ${permissions.joinToString()}, ${grantResults.joinToString()})")
    }
}
