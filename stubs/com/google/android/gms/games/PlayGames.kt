// Stand-in for Google Play Games Services v2 (not served; a sign-in service is not rebuilt): hands
// out the sign-in and players clients of the device's one local player.
package com.google.android.gms.games

import android.app.Activity

object PlayGames {
    @JvmStatic
    fun getGamesSignInClient(activity: Activity): GamesSignInClient = GamesSignInClient(activity)

    @JvmStatic
    fun getPlayersClient(activity: Activity): PlayersClient = PlayersClient(activity)
}
