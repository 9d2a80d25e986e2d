// Stand-in for Google Play Games Services v2 (not served; a sign-in service is not rebuilt): the SDK
// entry point. Nothing needs setting up for the stand-in's one local player.
package com.google.android.gms.games

import android.content.Context

object PlayGamesSdk {
    @JvmStatic
    fun initialize(context: Context) {
        android.util.Log.i("PlayGamesSdk", "Play Games stand-in initialized for ${context.packageName}")
    }
}
