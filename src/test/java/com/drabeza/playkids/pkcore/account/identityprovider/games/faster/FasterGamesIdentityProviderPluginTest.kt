/*
 * Drives FasterGamesIdentityProviderPlugin the way Unity calls it. Each call passes a game object
 * name plus success and error method names, and the answer arrives as a UnityPlayer message read
 * by awaitMessage. launch builds UnityPlayerActivity, which starts the plugin, and then starts the
 * games SDK. Results are checked on FasterAccount's auth and user sessions and on the calls
 * recorded by FasterApiStandIn. setUp resets the account and clears Unity messages, so each test
 * begins with no session and no answers waiting.
 */
package com.drabeza.playkids.pkcore.account.identityprovider.games.faster

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import com.drabeza.faster.api.FasterApiStandIn
import com.drabeza.faster.ntp.NtpServerStandIn
import com.drabeza.faster.sdk.account.AccountTestSupport
import com.drabeza.faster.sdk.account.AccountTestSupport.awaitMessage
import com.drabeza.faster.sdk.account.AccountTestSupport.awaitTrue
import com.drabeza.faster.sdk.account.FasterAccount
import com.drabeza.faster.sdk.account.identity.IdentityProvider
import com.drabeza.faster.sdk.account.identity.IdentityType
import com.drabeza.faster.sdk.util.getOrThrow
import com.drabeza.faster.sdk.util.orNull
import com.drabeza.testsupport.ProcessLifecycleSupport
import com.dravivan.afterme.UnityPlayerActivity
import com.google.android.gms.games.PlayGames
import com.unity3d.player.UnityPlayer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Games: the plugin's calls, made as Unity makes them, on the activity that starts it.
 */
@RunWith(RobolectricTestRunner::class)
class FasterGamesIdentityProviderPluginTest {

    private lateinit var app: Application
    private lateinit var controller: ActivityController<UnityPlayerActivity>
    /**
     * Numbers each call's callback object, so an answer left by an earlier call is never read as
     * this one's.
     */
    private var calls = 0

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        ProcessLifecycleSupport.attach()
        FasterApiStandIn.start(app)
        NtpServerStandIn.start(app)
        AccountTestSupport.reset()
        UnityPlayer.messages.clear()
    }

    @After
    fun tearDown() {
        // controller is set only by launch, hence the check before teardown.
        if (::controller.isInitialized) controller.pause().stop().destroy()
        ProcessLifecycleSupport.settle()
    }

    /** Launches the activity (which starts the plugin) and starts the games SDK as Unity does. */
    private fun launch() {
        controller = Robolectric.buildActivity(UnityPlayerActivity::class.java).setup()
        // Starting the games SDK must answer Success with SuccessInitialize before any test goes
        // on.
        assertEquals("Success" to "SuccessInitialize", call { o, s, e -> FasterGamesIdentityProviderPlugin.startGamesIdentityProviderSdk(o, s, e) })
    }

    /** Makes one plugin call with a callback object of its own and waits for its answer. */
    private fun call(pluginCall: (String, String, String) -> Unit): Pair<String, String> {
        val gameObject = "GamesCallback${calls++}"
        pluginCall(gameObject, "Success", "Error")
        // Returns the method and the message Unity received for this object, for example Success
        // to SuccessSignIn.
        return awaitMessage(gameObject)
    }

    private val account get() = FasterAccount.getInstance(app)

    /**
     * Returns the current auth token, or null when no auth session is held.
     */
    private fun authToken() = runBlocking { account.authSession.getToken().orNull() }

    /**
     * Reads the player id from the PlayGames players client of the launched activity. result is
     * read at once, so the task is taken as already complete.
     */
    private fun playerId() = PlayGames.getPlayersClient(controller.get()).currentPlayerId.result

    @Test
    fun signInOpensSessionsOnceForTheSamePlayer() {
        launch()

        assertEquals("Success" to "SuccessSignIn", call(FasterGamesIdentityProviderPlugin::signIn))
        val authToken = authToken()
        assertNotNull(authToken)
        assertTrue(account.userSession.hasSession())

        // A silent sign-in for the same player keeps the same auth token.
        assertEquals("Success" to "SuccessSignIn", call(FasterGamesIdentityProviderPlugin::silentSignIn))
        assertEquals(authToken, authToken())
        val player = playerId()
        // Across both sign-ins only one auth session request names the player. Each sign-in sends
        // a user session request with the token, which gives the count of two.
        assertEquals(1, FasterApiStandIn.calls.count { it.path == "/v1/auth/sessions" && player in it.body })
        assertEquals(2, FasterApiStandIn.calls.count { it.path == "/v1/users/sessions" && authToken!! in it.body })
    }

    @Test
    fun signOutForgetsTheAuthSession() {
        launch()
        call(FasterGamesIdentityProviderPlugin::signIn)
        val authToken = authToken()

        // After sign-out, getAuthSession answers ErrorToGetAuthSession, and the next sign-in
        // yields a different token.
        assertEquals("Success" to "SuccessSignOut", call(FasterGamesIdentityProviderPlugin::signOut))
        assertEquals("Error" to "ErrorToGetAuthSession", call(FasterGamesIdentityProviderPlugin::getAuthSession))

        assertEquals("Success" to "SuccessSignIn", call(FasterGamesIdentityProviderPlugin::signIn))
        assertNotEquals(authToken, authToken())
    }

    @Test
    fun givenAuthSessionIsReturnedAndRefusesSignInOfANewPlayer() {
        launch()
        // setAuthSession does not wait until the token is stored, so the test polls for it.
        FasterGamesIdentityProviderPlugin.setAuthSession("auth-from-game")
        awaitTrue { authToken() == "auth-from-game" }

        assertEquals("Success" to "auth-from-game", call(FasterGamesIdentityProviderPlugin::getAuthSession))
        // With a session given by the game, sign-in of a new player fails and the given token
        // stays.
        assertEquals("Error" to "ErrorToSignIn", call(FasterGamesIdentityProviderPlugin::signIn))
        assertEquals("auth-from-game", authToken())
    }

    @Test
    fun callsPendingTogetherEachAnswerTheirOwnCaller() {
        launch()
        // Both calls are made before either answer is read. Each callback object must receive only
        // its own answer.
        FasterGamesIdentityProviderPlugin.signIn("SignInCallback", "Success", "Error")
        FasterGamesIdentityProviderPlugin.getGamesPlayerId("PlayerIdCallback", "Success", "Error")

        assertEquals("Success" to "SuccessSignIn", awaitMessage("SignInCallback"))
        assertEquals("Success" to playerId(), awaitMessage("PlayerIdCallback"))
    }

    @Test
    fun linkCredentialsLinksThePlayerToTheSignedInUser() {
        launch()
        val email = "linker-${System.nanoTime()}@example.com"
        // Creates an email auth session first, so linkCredentials has a signed-in user to link the
        // player to.
        runBlocking { account.authSession.create(IdentityProvider.FASTER, email, "secret").getOrThrow() }

        assertEquals("Success" to "SuccessLinkCredentials", call(FasterGamesIdentityProviderPlugin::linkCredentials))

        val identities = runBlocking { account.identity.list().getOrThrow()!! }
        // The identities list the email first and the games player second, in that order.
        assertEquals(listOf(IdentityType.EMAIL to email, IdentityType.GOOGLE_GAMES to playerId()), identities.map { it.type to it.key })
    }

    @Test
    fun gamesAnswersReachUnity() {
        launch()
        // Before the games package is installed, hasGooglePlayGames answers Error with false.
        assertEquals("Error" to "false", call { o, s, e -> FasterGamesIdentityProviderPlugin.hasGooglePlayGames(o, s, e) })
        // Installs a package under the games package name in Robolectric's package manager, after
        // which the answer becomes Success with true.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.google.android.play.games"
            applicationInfo = ApplicationInfo().apply { packageName = "com.google.android.play.games" }
        })
        assertEquals("Success" to "true", call { o, s, e -> FasterGamesIdentityProviderPlugin.hasGooglePlayGames(o, s, e) })

        assertEquals("Success" to "true", call(FasterGamesIdentityProviderPlugin::isAuthenticatedWithGames))
        assertEquals("Success" to playerId(), call(FasterGamesIdentityProviderPlugin::getGamesPlayerId))
    }

    @Test
    fun withoutWebClientIdSignInIsUnavailable() {
        // Removes the web client id from the app's metadata before launch, so the plugin starts
        // without it.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo!!.metaData.remove("com.drabeza.faster.sdk.web_client_id")
        launch()

        // Without the id, the player is not authenticated with games, sign-in fails, and no auth
        // or user session is created.
        assertEquals("Error" to "false", call(FasterGamesIdentityProviderPlugin::isAuthenticatedWithGames))
        assertEquals("Error" to "ErrorToSignIn", call(FasterGamesIdentityProviderPlugin::signIn))
        assertNull(authToken())
        assertFalse(account.userSession.hasSession())
    }
}
