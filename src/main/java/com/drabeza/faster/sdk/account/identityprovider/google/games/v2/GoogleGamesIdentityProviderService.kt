/*
 * Builds the Google Games sign-in service from the shared account state and manifest settings,
 * then starts the Play Games SDK. Constructing the class wires one GoogleGamesService to the
 * FasterAccount sessions and credential and to a new SharedPreferencesService.
 */
package com.drabeza.faster.sdk.account.identityprovider.google.games.v2

import android.content.Context
import com.google.android.gms.games.PlayGamesSdk
import com.drabeza.faster.sdk.Faster
import com.drabeza.faster.sdk.account.FasterAccount
import com.drabeza.faster.sdk.account.storage.SharedPreferencesService
import com.drabeza.faster.sdk.extensions.metadata
import com.drabeza.faster.sdk.util.Log
import java.util.concurrent.Executors
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

class GoogleGamesIdentityProviderService(context: Context) {
  companion object {
    private const val WEB_CLIENT_ID = "web_client_id"
    /**
     * This dispatcher lives in the companion, so every instance shares one thread and any work
     * sent to it runs in sequence.
     */
    internal val fasterCoroutineContext: ExecutorCoroutineDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
  }

  internal val googleGamesService: GoogleGamesService

  init {
    Log.info("Faster SDK [Google Games Identity Provider] started...")

    // The auth session, user session and credential passed on below all come from this one account
    // instance.
    val account = FasterAccount.getInstance(context)
    // Reads the manifest metadata key "com.drabeza.faster.sdk.web_client_id".
    val webClientId = context.metadata(
      "${Faster.APPLICATION_ID}.$WEB_CLIENT_ID",
    )
    val sharedPreferencesService = SharedPreferencesService(context)
    this.googleGamesService = GoogleGamesService(
      context = context,
      webClientId = webClientId,
      authSession = account.authSession,
      userSession = account.userSession,
      credential = account.credential,
      sharedPreferencesService = sharedPreferencesService,
    )

    // This call comes last in init, after the service above has been built.
    PlayGamesSdk.initialize(context)
  }
}
