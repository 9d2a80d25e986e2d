package com.drabeza.dravivan.plugins

import android.content.Intent
import android.net.Uri
import com.dravivan.afterme.UnityPlayerActivity

@Suppress("unused")
object ExternalAppOpenerPlugin : UnityPlugin() {

    /*
        Singleton object to use this class across Unity -> Android and Android -> Android communication
     */

    fun callExternalApp(
        callbackObjectName: String,
        callbackSuccessMethodName: String,
        callbackErrorMethodName: String,
        externalAppPackageName: String,
        intentExtras: HashMap<String, String>
    ) {
        val packageManager = getActivity()?.packageManager

        // Falls back to a bare ACTION_VIEW intent when the package has no launch intent or no
        // activity is available.
        val intent =
            packageManager?.getLaunchIntentForPackage(externalAppPackageName) ?: Intent(Intent.ACTION_VIEW)

        // The "FROM_APP" entry becomes the intent data and is also copied as an extra by the loop
        // below.
        intent.data = Uri.parse(intentExtras["FROM_APP"])
        // Assigning replaces any flags the launch intent already carried.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        intentExtras.forEach {
            intent.putExtra(it.key, it.value)
        }

        // Success is sent once startActivity has run without throwing. A thrown exception, or no
        // live activity to start from, goes to the error callback with its message.
        try {
            getActivity()!!.startActivity(intent)
            UnityPlayerActivity.sendMessageToUnity(
                callbackObjectName,
                callbackSuccessMethodName,
                ""
            )
        } catch (e: Exception) {
            UnityPlayerActivity.sendMessageToUnity(
                callbackObjectName,
                callbackErrorMethodName,
                e.message
            )
        }
    }
}
