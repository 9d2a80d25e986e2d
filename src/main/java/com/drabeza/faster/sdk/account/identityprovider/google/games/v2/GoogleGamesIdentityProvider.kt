/*
 * Exposes one shared provider that wraps the googleGamesService of a
 * GoogleGamesIdentityProviderService. Each suspend method switches to
 * GoogleGamesIdentityProviderService.fasterCoroutineContext before calling the service. Except for
 * isSignInAvailable, every suspend method catches any Throwable and returns it as
 * FasterResult.exception, and wraps a normal return with FasterResult.value. Callers therefore
 * check the result instead of catching. hasGooglePlayGames alone is called directly, with no
 * context switch or wrapping.
 */
package com.drabeza.faster.sdk.account.identityprovider.google.games.v2

import android.app.Activity
import android.content.Context

import com.drabeza.faster.sdk.util.FasterResult

import kotlinx.coroutines.withContext

class GoogleGamesIdentityProvider private constructor(
        googleGamesIdentityProviderService: GoogleGamesIdentityProviderService
){

    companion object {
        /**
         * Only the context passed to the first getInstance call builds the service; contexts
         * passed later are ignored.
         */
        private var instance: GoogleGamesIdentityProvider? = null

        // Lazily creates the shared provider on first use.
        @Synchronized
        @JvmStatic
        fun getInstance(context: Context): GoogleGamesIdentityProvider {
            // The check and the assignment run under the companion lock, so concurrent first calls
            // create exactly one service and one provider.
            if (instance == null) {
                val googleGamesIdentityProviderService = GoogleGamesIdentityProviderService(context)
                instance = GoogleGamesIdentityProvider(googleGamesIdentityProviderService)
            }

            // Cannot be null here, because the branch above assigns it whenever it was null.
            return instance!!
        }
    }

    /**
     * Read once at construction; the service wrapper itself is not kept as a field.
     */
    private val googleGamesService = googleGamesIdentityProviderService.googleGamesService

    /**
     * Unlike the other suspend methods, an exception from the service reaches the caller instead
     * of being wrapped in a FasterResult.
     */
    suspend fun isSignInAvailable(activity: Activity): Boolean {
        return withContext(
                GoogleGamesIdentityProviderService.fasterCoroutineContext
        ) { googleGamesService.isSignInAvailable(activity) }
    }

    /**
     * The try sits inside withContext, so a throw from the service while on the switched context
     * comes back as FasterResult.exception(t) instead of propagating.
     */
    suspend fun getPlayerId(activity: Activity): FasterResult<out Throwable, String> {
        return withContext(
                GoogleGamesIdentityProviderService.fasterCoroutineContext
        ) {
            try {
                FasterResult.value<String>(
                        googleGamesService.getPlayerId(activity)
                )
            } catch (t: Throwable) {
                FasterResult.exception(t)
            }
        }
    }

    /**
     * Same pattern as getPlayerId; success is FasterResult.value(Unit).
     */
    suspend fun signIn(activity: Activity): FasterResult<out Throwable, Unit> {
        return withContext(
                GoogleGamesIdentityProviderService.fasterCoroutineContext
        ) {
            try {
                FasterResult.value<Unit>(
                        googleGamesService.signIn(activity)
                )
            } catch (t: Throwable) {
                FasterResult.exception(t)
            }
        }
    }

    suspend fun signOut(): FasterResult<out Throwable, Unit> {
        return withContext(
                GoogleGamesIdentityProviderService.fasterCoroutineContext
        ) {
            try {
                FasterResult.value<Unit>(
                        googleGamesService.signOut()
                )
            } catch (t: Throwable) {
                FasterResult.exception(t)
            }
        }
    }

    suspend fun link(activity: Activity): FasterResult<out Throwable, Unit> {
        return withContext(
                GoogleGamesIdentityProviderService.fasterCoroutineContext
        ) {
            try {
                FasterResult.value<Unit>(
                        googleGamesService.link(activity)
                )
            } catch (t: Throwable) {
                FasterResult.exception(t)
            }
        }
    }

    /**
     * The token is passed through unchanged, with no check here for blank values.
     */
    suspend fun setAuthSession(authSessionToken: String): FasterResult<out Throwable, Unit> {
        return withContext(
                GoogleGamesIdentityProviderService.fasterCoroutineContext
        ) {
            try {
                FasterResult.value<Unit>(
                        googleGamesService.setAuthSession(authSessionToken)
                )
            } catch (t: Throwable) {
                FasterResult.exception(t)
            }
        }
    }

    /**
     * A null session from the service is a success value, distinct from FasterResult.exception.
     */
    suspend fun getAuthSession(): FasterResult<out Throwable, String?> {
        return withContext(
                GoogleGamesIdentityProviderService.fasterCoroutineContext
        ) {
            try {
                FasterResult.value<String?>(
                        googleGamesService.getAuthSession()
                )
            } catch (t: Throwable) {
                FasterResult.exception(t)
            }
        }
    }

    /**
     * Runs on the caller's thread, without the context switch or FasterResult wrapping used by the
     * other methods.
     */
    fun hasGooglePlayGames() = googleGamesService.hasGooglePlayGames()

}
