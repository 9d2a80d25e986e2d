/*
 * Connects a Unity game to GoogleGamesIdentityProvider. Unity calls these methods with a game
 * object name and two method names, and each outcome is sent back through
 * UnityPlayer.UnitySendMessage to either the success or the error method. start must run first to
 * store the context, and then startGamesIdentityProviderSdk creates the provider; reading either
 * lateinit field before it is set throws. Most calls run in GlobalScope coroutines, so they return
 * at once and the replies arrive later, in no fixed order.
 */
package com.drabeza.playkids.pkcore.account.identityprovider.games.faster

import android.app.Activity
import android.content.Context
import android.util.Log
import com.drabeza.faster.sdk.account.identityprovider.google.games.v2.GoogleGamesIdentityProvider
import com.drabeza.faster.sdk.util.getOrElse
import com.drabeza.faster.sdk.util.getOrThrow
import com.unity3d.player.UnityPlayer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object FasterGamesIdentityProviderPlugin {

    private const val TAG = "FasterGamesPlugin"

    /**
     * Set by start. Sign-in, linking, the authentication check and the player id all cast it to
     * Activity, so start must be given an Activity for those calls to work.
     */
    internal lateinit var context: Context
    /**
     * Assigned only once: the isInitialized check below turns every later start call into a no-op.
     */
    private lateinit var gamesIdentityProvider: GoogleGamesIdentityProvider

    fun start(context: Context) {
        this.context = context
    }

    /// Initialize

    fun startGamesIdentityProviderSdk(
        callbackObjectName: String,
        callbackSuccessMethodName: String,
        callbackErrorMethodName: String,
    ) {

        val isStarted = this::gamesIdentityProvider.isInitialized

        // A repeated call returns here without sending any message, so that caller never gets a
        // reply.
        if (isStarted) return
        Log.i(TAG, "Starting games sdk")

        val callback = UnityCallbackValues(
            callbackObjectName,
            callbackSuccessMethodName,
            callbackErrorMethodName,
        )

        // Reads the context stored by start; without an earlier start this access throws before
        // any message is sent.
        gamesIdentityProvider = GoogleGamesIdentityProvider.getInstance(context)
        sendMessageToUnity(callback, "SuccessInitialize", true)
    }

    /// Signing

    fun signIn(
        callbackObjectName: String,
        callbackSuccessMethodName: String,
        callbackErrorMethodName: String,
    ) {

        val callback = UnityCallbackValues(
            callbackObjectName,
            callbackSuccessMethodName,
            callbackErrorMethodName,
        )

        Log.d(TAG, "Signing in with an activity")
        // The launch returns immediately, so the result reaches Unity only later, through the
        // callback.
        GlobalScope.launch {
            try {

                // If context is not an Activity, the cast throws; the catch below then reports
                // ErrorToSignIn, just as for a result that holds an exception.
                val result = gamesIdentityProvider.signIn(context as Activity)
                Log.d(TAG, "Handling Signing result")

                Log.d(TAG, "Handling Signing result")

                if (result.isException()) {
                    Log.e(TAG, "Error on handling Signing result")
                    sendMessageToUnity(callback, "ErrorToSignIn", false)
                } else {
                    sendMessageToUnity(callback, "SuccessSignIn", true)
                }

            } catch (exception: Exception) {
                Log.e(TAG, "Error on handling Signing result", exception)
                sendMessageToUnity(callback, "ErrorToSignIn", false)
            }
        }
    }

    /**
     * Runs exactly the same interactive signIn, so it sends the same SuccessSignIn and
     * ErrorToSignIn messages.
     */
    fun silentSignIn(
        callbackObjectName: String,
        callbackSuccessMethodName: String,
        callbackErrorMethodName: String,
    ) = signIn(callbackObjectName, callbackSuccessMethodName, callbackErrorMethodName)

    fun signOut(
        callbackObjectName: String,
        callbackSuccessMethodName: String,
        callbackErrorMethodName: String,
    ) {
        GlobalScope.launch {
            val callback = UnityCallbackValues(
                callbackObjectName,
                callbackSuccessMethodName,
                callbackErrorMethodName,
            )

            Log.d(TAG, "Signing out")
            // This call is not wrapped in try/catch, so only a result that reports an exception
            // leads to ErrorToSignOut.
            val result = gamesIdentityProvider.signOut()

            if (result.isException()) {
                sendMessageToUnity(callback, "ErrorToSignOut", false)
            } else {
                sendMessageToUnity(callback, "SuccessSignOut", true)
            }
        }
    }


    /// Provider

    fun setAuthSession(authToken: String) {
        // Runs as fire-and-forget: nothing is sent back to Unity, so the caller cannot learn the
        // outcome.
        GlobalScope.launch {
            gamesIdentityProvider.setAuthSession(authToken)
        }
    }

    fun getAuthSession(
        callbackObjectName: String,
        callbackSuccessMethodName: String,
        callbackErrorMethodName: String,
    ) {
        GlobalScope.launch {
            val callback = UnityCallbackValues(
                callbackObjectName,
                callbackSuccessMethodName,
                callbackErrorMethodName,
            )

            // getOrElse turns a failed result into null, so on success the message is the token
            // itself; for example, a token "abc" arrives at the success method as "abc".
            val authToken =
                gamesIdentityProvider.getAuthSession().getOrElse { null }

            if (authToken != null) {
                sendMessageToUnity(callback, authToken, true)
            } else {
                sendMessageToUnity(callback, "ErrorToGetAuthSession", false)
            }
        }
    }

    ///  Linking

    fun linkCredentials(
        callbackObjectName: String,
        callbackSuccessMethodName: String,
        callbackErrorMethodName: String,
    ) {
        GlobalScope.launch {
            val callback = UnityCallbackValues(
                callbackObjectName,
                callbackSuccessMethodName,
                callbackErrorMethodName,
            )

            Log.d(TAG, "Link credentials")
            val result = gamesIdentityProvider.link(context as Activity)


            if (result.isException()) {
                sendMessageToUnity(callback, "ErrorToLinkCredentials", false)
            } else {
                sendMessageToUnity(callback, "SuccessLinkCredentials", true)
            }

        }
    }

    /// Google Games

    fun hasGooglePlayGames(
        callbackObjectName: String,
        callbackSuccessMethodName: String,
        callbackErrorMethodName: String,
    ) {
        val callback = UnityCallbackValues(
            callbackObjectName,
            callbackSuccessMethodName,
            callbackErrorMethodName,
        )

        // Runs on the calling thread, with no coroutine. The same Boolean picks the method and
        // forms the text, so true sends "true" to the success method and false sends "false" to
        // the error method.
        val hasGooglePlayGames = gamesIdentityProvider.hasGooglePlayGames()
        sendMessageToUnity(callback, hasGooglePlayGames.toString(), hasGooglePlayGames)
    }

    fun isAuthenticatedWithGames(
        callbackObjectName: String,
        callbackSuccessMethodName: String,
        callbackErrorMethodName: String,
    ) {
        GlobalScope.launch {
            val callback = UnityCallbackValues(
                callbackObjectName,
                callbackSuccessMethodName,
                callbackErrorMethodName,
            )

            // Uses the same pattern as hasGooglePlayGames: the Boolean picks the method and is
            // also sent as "true" or "false".
            val isAuthenticated = gamesIdentityProvider.isSignInAvailable(context as Activity)
            sendMessageToUnity(callback, isAuthenticated.toString(), isAuthenticated)
        }
    }

    fun getGamesPlayerId(
        callbackObjectName: String,
        callbackSuccessMethodName: String,
        callbackErrorMethodName: String,
    ) {
        GlobalScope.launch {
            val callback = UnityCallbackValues(
                callbackObjectName,
                callbackSuccessMethodName,
                callbackErrorMethodName,
            )
            try {

                val playerId = gamesIdentityProvider.getPlayerId(context as Activity).getOrThrow()
                sendMessageToUnity(callback, playerId.toString(), true)

            } catch (exception: Exception) {
                // A failure still goes to the success method, but with an empty string, so Unity
                // can only tell failure apart by the empty message.
                sendMessageToUnity(callback, "", true)
            }

        }
    }

    /**
     * Every reply in this object goes through here: success picks successMethodName or
     * errorMethodName, and message is passed on unchanged as the argument.
     */
    private fun sendMessageToUnity(callback: UnityCallbackValues, message: String, success: Boolean) {
        // When objectName is null, nothing is sent and the reply is dropped without any log.
        callback.objectName?.let {
            if (success) {
                UnityPlayer.UnitySendMessage(
                    it,
                    callback.successMethodName,
                    message
                )
            } else {
                UnityPlayer.UnitySendMessage(
                    it,
                    callback.errorMethodName,
                    message,
                )
            }
        }
    }

    /**
     * The target of one call: each call keeps its own, so calls that are pending at the same time
     * each answer their own caller.
     */
    class UnityCallbackValues(
        val objectName: String?,
        val successMethodName: String,
        val errorMethodName: String,
    )
}
