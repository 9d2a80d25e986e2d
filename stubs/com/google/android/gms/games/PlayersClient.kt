// Stand-in for Google Play Games Services v2 (not served): gives the id of the device's one local
// player.
package com.google.android.gms.games

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class PlayersClient internal constructor(private val activity: Activity) {

    val currentPlayerId: Task<String>
        get() = Tasks.forResult(LocalPlayer.id(activity))
}
