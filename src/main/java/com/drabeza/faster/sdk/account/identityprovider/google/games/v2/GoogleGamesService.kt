/*
 * Connects Google Play Games to the SDK's own auth session and user session. Sign-in needs Play
 * Games to already report the player as authenticated. It then reads the current player id and
 * compares it with the id saved in shared preferences. Only when they differ does it request a
 * server auth code, exchange it for a new auth session and save the new id; a user session is
 * created after every successful sign-in. Linking instead attaches a new server auth code as a
 * Google Games credential to a freshly created user session. Sign-out clears both the saved player
 * id and the auth token.
 */
package com.drabeza.faster.sdk.account.identityprovider.google.games.v2

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import com.google.android.gms.games.PlayGames
import com.drabeza.faster.sdk.account.FasterAuthSession
import com.drabeza.faster.sdk.account.FasterCredential
import com.drabeza.faster.sdk.account.FasterUserSession
import com.drabeza.faster.sdk.account.exception.AccountSDKUserAlreadyLoggedInException
import com.drabeza.faster.sdk.account.identity.CredentialType
import com.drabeza.faster.sdk.account.identity.IdentityProvider
import com.drabeza.faster.sdk.account.identityprovider.google.games.common.exception.GoogleGamesIdentityProviderSDKPlayerIdUnavailableException
import com.drabeza.faster.sdk.account.identityprovider.google.games.common.exception.GoogleGamesIdentityProviderSDKServerAuthCodeNotFoundException
import com.drabeza.faster.sdk.account.identityprovider.google.games.common.exception.GoogleGamesIdentityProviderSDKSignInResultException
import com.drabeza.faster.sdk.account.storage.SharedPreferencesService
import com.drabeza.faster.sdk.util.Log
import com.drabeza.faster.sdk.util.getOrElse
import com.drabeza.faster.sdk.util.getOrThrow
import kotlinx.coroutines.tasks.await

internal class GoogleGamesService(
    private val context: Context,
    private val webClientId: String?,
    private val authSession: FasterAuthSession,
    private val userSession: FasterUserSession,
    private val credential: FasterCredential,
    private val sharedPreferencesService: SharedPreferencesService
) {
    init {
        // A missing id only logs here and construction still succeeds; isSignInAvailable and
        // requestServerSideAccess check it again later.
        if (webClientId == null) Log.error("MISSING WEB CLIENT ID! Google Games authentication will be unavailable")
    }

    suspend fun setAuthSession(authSessionToken: String) {
        authSession.setToken(authSessionToken)
    }

    suspend fun getAuthSession(): String? {
        // The getOrElse fallback gives null, so callers see a failed read the same as having no
        // token.
        return authSession.getToken().getOrElse { null }
    }

    suspend fun isSignInAvailable(activity: Activity): Boolean {
        // Reports unavailable without contacting Play Games, because no server auth code could be
        // requested without a web client id.
        if (webClientId == null) return false
        return isAuthenticated(activity)
    }

    suspend fun getPlayerId(activity: Activity): String {
        return try {
            PlayGames.getPlayersClient(activity).currentPlayerId.await()
        } catch (cause: Exception) {
            throw GoogleGamesIdentityProviderSDKPlayerIdUnavailableException(
                PLAYER_ID_UNAVAILABLE,
                cause
            )
        }
    }

    suspend fun signIn(activity: Activity) {
        // This only checks the existing Play Games authentication; it never starts an interactive
        // sign-in, so an unauthenticated player fails here.
        if (!isAuthenticated(activity)) {
            throw GoogleGamesIdentityProviderSDKSignInResultException(SIGN_IN_UNAVAILABLE)
        }
        fasterSignIn(activity)
    }

    suspend fun signOut() {
        // With the saved id gone, the next sign-in always differs from the stored value and
        // requests a new server auth code.
        sharedPreferencesService.remove(GOOGLE_GAMES_PLAYER_KEY)
        authSession.removeToken()
    }

    suspend fun link(activity: Activity) {
        val serverAuthCode = requestServerSideAccess(activity)
        linkCredentials(serverAuthCode)
    }

    fun hasGooglePlayGames(): Boolean {
        return try {
            // A NameNotFoundException means the package is not installed; the returned package
            // info itself is not used.
            context.packageManager.getPackageInfo(GOOGLE_PLAY_GAMES_URI, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    private suspend fun linkCredentials(serverAuthCode: String) {
        // Any failure creating the user session stops the link before the credential call is made.
        userSession.create().getOrThrow()
        credential.link(IdentityProvider.GOOGLE, CredentialType.GOOGLE_GAMES, serverAuthCode)
            .getOrThrow()
    }

    private suspend fun fasterSignIn(activity: Activity) {
        val playerId = getPlayerId(activity)
        // Only create a new auth session when the signed-in player changed
        if (playerId != sharedPreferencesService.get(GOOGLE_GAMES_PLAYER_KEY)) {
            val serverAuthCode = requestServerSideAccess(activity)
            // The server code is requested before this check, so a token left over while the
            // player id differs throws instead of replacing the session. For example, saved "A"
            // and current "B" with a token present throws; after signOut both are cleared, so the
            // flow continues.
            if (getAuthSession() != null) throw AccountSDKUserAlreadyLoggedInException(
                USER_ALREADY_LOGGED_IN_MESSAGE
            )

            authSession.create(
                IdentityProvider.GOOGLE,
                CredentialType.GOOGLE_GAMES,
                serverAuthCode
            ).getOrThrow()

            // The id is saved only after the auth session is created, so a failed exchange leaves
            // the old value and the next sign-in retries.
            sharedPreferencesService.put(GOOGLE_GAMES_PLAYER_KEY, playerId)
        }
        // This runs on both paths, so signing in again as the same player reuses the saved auth
        // session.
        userSession.create().getOrThrow()
    }

    private suspend fun requestServerSideAccess(activity: Activity) = try {
        val clientId = webClientId
            ?: throw GoogleGamesIdentityProviderSDKServerAuthCodeNotFoundException(
                MISSING_WEB_CLIENT_ID
            )
        // The missing-id exception thrown above is also caught below and rewrapped with the
        // generic message, keeping it as the cause.
        PlayGames.getGamesSignInClient(activity).requestServerSideAccess(clientId, false).await()
    } catch (exception: Exception) {
        throw GoogleGamesIdentityProviderSDKServerAuthCodeNotFoundException(
            SERVER_AUTH_CODE_NOT_FOUND_MESSAGE,
            exception
        )
    }

    private suspend fun isAuthenticated(activity: Activity): Boolean {
        return try {
            PlayGames.getGamesSignInClient(activity).isAuthenticated.await().isAuthenticated
        } catch (e: Exception) {
            Log.error("Error checking if player is authenticated", e)
            false
        }
    }

    private companion object {
        private const val GOOGLE_GAMES_PLAYER_KEY = "google_games_player_code"
        private const val GOOGLE_PLAY_GAMES_URI = "com.google.android.play.games"
        private const val SIGN_IN_UNAVAILABLE =
            "Tried to sign in, but sign in was unavailable"
        private const val PLAYER_ID_UNAVAILABLE =
            "Tried to get playerId but it was unavailable, you probably forgot to check isSignInAvailable first"
        private const val SERVER_AUTH_CODE_NOT_FOUND_MESSAGE =
            "Server Auth Code Not Found"
        private const val USER_ALREADY_LOGGED_IN_MESSAGE =
            "User already logged in, you should use log out or link credentials flow"
        private const val MISSING_WEB_CLIENT_ID =
            "webClientId is not configured, unable to request server auth code"
    }
}
