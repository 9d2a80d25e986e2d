// Stand-in for Google Play Games Services v2 (not served): the device's one local player, whose id
// is made on first use and kept on the device.
package com.google.android.gms.games

import android.content.Context
import java.util.UUID

internal object LocalPlayer {
    private const val PREFERENCES = "play_games_stand_in"
    private const val PLAYER_ID_KEY = "player_id"

    @Synchronized
    fun id(context: Context): String {
        val preferences = context.applicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        return preferences.getString(PLAYER_ID_KEY, null)
            ?: "g${UUID.randomUUID().toString().replace("-", "").take(20)}".also {
                preferences.edit().putString(PLAYER_ID_KEY, it).apply()
            }
    }
}
