package com.drabeza.faster.sdk.account

import com.drabeza.faster.sdk.account.identityprovider.google.games.v2.GoogleGamesIdentityProvider
import com.drabeza.faster.sdk.account.service.http.AccountHttpClient
import com.drabeza.faster.sdk.services.ntp.TrueTimeNtpService
import com.drabeza.faster.sdk.services.storage.StorageService
import com.drabeza.playkids.pkcore.account.identityprovider.games.faster.FasterGamesIdentityProviderPlugin
import com.unity3d.player.UnityPlayer

/**
 * Each test gets a new Application, while the account singletons are statics that outlive it: this
 * drops them so the next use builds them on the test's own Application, as a new process would.
 */
object AccountTestSupport {

    fun reset() {
        listOf(FasterAccount::class.java, GoogleGamesIdentityProvider::class.java, AccountHttpClient::class.java,
            StorageService::class.java, TrueTimeNtpService::class.java).forEach { it.static("instance", null) }
        FasterGamesIdentityProviderPlugin::class.java.static("gamesIdentityProvider", null)
    }

    private fun Class<*>.static(name: String, value: Any?) =
        getDeclaredField(name).apply { isAccessible = true }.set(null, value)

    fun awaitTrue(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "Timed out" }
            Thread.sleep(20)
        }
    }

    /** Waits for the one message sent to [gameObject] and returns (method, message). */
    fun awaitMessage(gameObject: String): Pair<String, String> {
        awaitTrue { UnityPlayer.messages.toList().any { it.gameObject == gameObject } }
        return UnityPlayer.messages.toList().single { it.gameObject == gameObject }.let { it.method to it.message }
    }
}
