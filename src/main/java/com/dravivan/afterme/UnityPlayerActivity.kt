package com.dravivan.afterme

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Process
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.MessageForwardingService
import com.drabeza.faster.sdk.extensions.versionCode
import com.drabeza.faster.sdk.extensions.packageInfo
import com.drabeza.playkids.pkcore.account.identityprovider.games.faster.FasterGamesIdentityProviderPlugin
import com.drabeza.playkids.pkcore.analytics.faster.FasterAnalyticsPlugin
import com.drabeza.playkids.pkcore.billing.faster.FasterBillingPlugin
import com.unity3d.player.IUnityPermissionRequestSupport
import com.unity3d.player.IUnityPlayerLifecycleEvents
import com.unity3d.player.IUnityPlayerSupport
import com.unity3d.player.PermissionRequest
import com.unity3d.player.UnityPlayer
import com.unity3d.player.UnityPlayerForActivityOrService
import com.unity3d.player.UnityPlayerForActivityOrService.MemoryUsage

/**
Activity that hosts the Unity player and starts the integrated plugins.
 */
class UnityPlayerActivity :
    AppCompatActivity(),
    IUnityPlayerLifecycleEvents,
    IUnityPermissionRequestSupport,
    IUnityPlayerSupport {

    protected var mUnityPlayer: UnityPlayerForActivityOrService? = null

    // Setup activity layout
    override fun onCreate(savedInstanceState: Bundle?) {
        // Make sure the thing is properly disposed
        mUnityPlayer?.let {
            it.destroy()
            mUnityPlayer = null
        }

        // Window features must be requested before any content is added, so this call has to come
        // before setContentView() below; Android throws once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        UnityPlayerForActivityOrService(this, this).also {
            mUnityPlayer = it
            setContentView(it.frameLayout)
            // Focus on the player layout lets key events reach Unity.
            it.frameLayout.requestFocus()
        }

        integratedApisSetup()
    }

    private fun integratedApisSetup() {
        // Start Analytics Plugin
        FasterAnalyticsPlugin.start(this, properties) {
            // Read inside the start callback so the session id is taken after the plugin has
            // started.
            val sessionId = FasterAnalyticsPlugin.sessionId

            FirebaseAnalytics.getInstance(this).setUserProperty(
                "fstr_session_id",
                sessionId
            )
        }

        // Start Billing
        FasterBillingPlugin.start(this)

        // Start Account
        FasterGamesIdentityProviderPlugin.start(this)
    }

    /**
     * Rebuilt on each read; a missing version name or code becomes "not-found" instead of being
     * dropped from the map.
     */
    private val properties: Map<String, String>
        get() = mapOf(
            "version" to (this.packageInfo().versionName ?: "not-found"),
            "versionCode" to (this.versionCode ?: "not-found")
        )

    //Handler for activity result
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    // When Unity player unloaded move task to background
    override fun onUnityPlayerUnloaded() {
        moveTaskToBack(true)
    }

    // Callback before Unity player process is killed
    override fun onUnityPlayerQuitted() {
        // Ends the whole app process, so no later lifecycle callbacks run.
        Process.killProcess(Process.myPid())
    }

    override fun onNewIntent(intent: Intent) {
        // Replace the stored intent so the latest one is the one handed to the Unity player.
        this.setIntent(intent)
        mUnityPlayer!!.newIntent(intent)

        FirebaseMessagingUnityPlayerActivityIntentHandling(intent)
    }

    private fun FirebaseMessagingUnityPlayerActivityIntentHandling(intent: Intent) {
        val extras = intent.extras ?: return

        val originalMessageId = extras.getString("google.message_id")
        // An intent carrying only "message_id" is forwarded too.
        val messageId =
            originalMessageId ?: extras.getString("message_id")

        // Forward intents carrying a message id to the Firebase messaging service
        if (messageId != null) {
            val i = Intent(this, MessageForwardingService::class.java)
            i.action = "com.google.android.c2dm.intent.RECEIVE"
            // Copies every extra from the incoming intent, not only the message id.
            i.putExtras(intent)
            i.data = intent.data
            MessageForwardingService.enqueueWork(this, i)
        }

        // This is skipped when the intent has no extras, but onNewIntent has already stored it by
        // then.
        this.intent = intent
    }

    override fun onDestroy() {
        // The player is destroyed before the activity finishes tearing down.
        mUnityPlayer!!.destroy()
        super.onDestroy()
    }

    // onPause()/onResume() must be sent to UnityPlayer to enable pause and resource recreation on resume.
    override fun onStop() {
        super.onStop()
        mUnityPlayer!!.onStop()
    }

    override fun onStart() {
        super.onStart()
        mUnityPlayer!!.onStart()
    }

    // Pause Unity
    override fun onPause() {
        super.onPause()
        mUnityPlayer!!.onPause()
    }

    // Resume Unity
    override fun onResume() {
        super.onResume()
        mUnityPlayer!!.onResume()
    }

    // Low Memory Unity
    override fun onLowMemory() {
        super.onLowMemory()
        // A system low-memory callback is treated the same as TRIM_MEMORY_RUNNING_CRITICAL.
        mUnityPlayer!!.onTrimMemory(MemoryUsage.Critical)
    }

    // Trim Memory Unity
    @SuppressLint("InlinedApi")
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Only the three "running" levels reach Unity; every other level, such as UI hidden or
        // background levels, is passed to the superclass only.
        when (level) {
            TRIM_MEMORY_RUNNING_MODERATE -> {
                mUnityPlayer!!.onTrimMemory(MemoryUsage.Medium)
            }
            TRIM_MEMORY_RUNNING_LOW -> {
                mUnityPlayer!!.onTrimMemory(MemoryUsage.High)
            }
            TRIM_MEMORY_RUNNING_CRITICAL -> {
                mUnityPlayer!!.onTrimMemory(MemoryUsage.Critical)
            }
        }
    }

    // This ensures the layout will be correct.
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mUnityPlayer!!.configurationChanged(newConfig)
    }

    // Notify Unity of the focus change.
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        mUnityPlayer!!.windowFocusChanged(hasFocus)
    }

    // Force event injection of multiple key events by overriding dispatchKeyEvent().
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only ACTION_MULTIPLE events are injected into Unity; all other key actions go through
        // normal dispatch.
        return if (event.action == KeyEvent.ACTION_MULTIPLE) mUnityPlayer!!.injectEvent(event) else {
            super.dispatchKeyEvent(event)
        }
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return mUnityPlayer!!.frameLayout.onKeyUp(keyCode, event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return mUnityPlayer!!.frameLayout.onKeyDown(keyCode, event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return mUnityPlayer!!.frameLayout.onTouchEvent(event)
    }

    override fun onGenericMotionEvent(event: MotionEvent): Boolean {
        return mUnityPlayer!!.frameLayout.onGenericMotionEvent(event)
    }

    // IUnityPermissionRequestSupport

    /**
    Hands the 'PermissionRequest' over to the Unity player.
     */
    override fun requestPermissions(request: PermissionRequest) {
        mUnityPlayer!!.addPermissionRequest(request)
    }

    /**
    Delivers the results of the permission request to the Unity player.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mUnityPlayer!!.permissionResponse(this, requestCode, permissions, grantResults)
    }

    /**
     * Returns the command line unchanged; null stays null.
     */
    protected fun updateUnityCommandLineArguments(cmdLine: String?): String? {
        return cmdLine
    }

    // IUnityPlayerSupport
    override fun getUnityPlayerConnection(): UnityPlayerForActivityOrService {
        return mUnityPlayer!!
    }

    companion object {
        fun sendMessageToUnity(
            objectName: String?,
            methodName: String?,
            message: String?
        ) {
            // Null arguments are sent to Unity as empty strings.
            UnityPlayer.UnitySendMessage(
                objectName.orEmpty(),
                methodName.orEmpty(),
                message.orEmpty()
            )
        }
    }
}
