// Stand-in for Google Play Games Services v2 (not served; a sign-in service is not rebuilt): the
// device's local player is always signed in, and each server-side access request issues a new
// one-time server auth code, "<player id>/<nonce>", which the Faster API stand-in reads the player
// from.
package com.google.android.gms.games

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class GamesSignInClient internal constructor(private val activity: Activity) {

    val isAuthenticated: Task<AuthenticationResult>
        get() = Tasks.forResult(AuthenticationResult(true))

    fun requestServerSideAccess(serverClientId: String, forceRefreshToken: Boolean): Task<String> =
        Tasks.forResult("${LocalPlayer.id(activity)}/${UUID.randomUUID()}")
}
