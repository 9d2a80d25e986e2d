/*
 * Drives FasterAccount through sign-up, user sessions, credential linking, identity listing and
 * sign-out against FasterApiStandIn and NtpServerStandIn. Both are started on each test's
 * Application before AccountTestSupport.reset drops the singletons. Refusals come back as
 * FasterResult.SDKException, and failure() unwraps its throwable so a test can assert which
 * exception a refusal maps to. Emails carry System.nanoTime, so the sign-ups in one run do not
 * collide.
 */
package com.drabeza.faster.sdk.account

import android.app.Application
import android.content.Context
import com.drabeza.faster.api.FasterApiStandIn
import com.drabeza.faster.ntp.NtpServerStandIn
import com.drabeza.faster.sdk.account.exception.AccountSDKAuthSessionUnauthorizedException
import com.drabeza.faster.sdk.account.exception.AccountSDKInvalidCredentialException
import com.drabeza.faster.sdk.account.exception.AccountSDKTokenNotFoundException
import com.drabeza.faster.sdk.account.exception.AccountSDKUserSessionAlreadyRevokedException
import com.drabeza.faster.sdk.account.exception.AccountSDKUserSessionUnauthorizedException
import com.drabeza.faster.sdk.account.exception.AccountSDKUserUnauthorizedException
import com.drabeza.faster.sdk.account.identity.IdentityProvider
import com.drabeza.faster.sdk.account.identity.IdentityType
import com.drabeza.faster.sdk.account.request.model.response.LinkCredentialResponseBody
import com.drabeza.faster.sdk.services.ntp.TrueTimeNtpService
import com.drabeza.faster.sdk.util.DateFormat
import com.drabeza.faster.sdk.util.FasterResult
import com.drabeza.faster.sdk.util.getOrThrow
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * FasterAccount: the SDK's own account calls against the Faster API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class FasterAccountTest {

    private lateinit var app: Application
    private lateinit var account: FasterAccount

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        FasterApiStandIn.start(app)
        NtpServerStandIn.start(app)
        // Reset runs after the servers start and before getInstance, so FasterAccount is built on
        // this Application rather than on a previous test's.
        AccountTestSupport.reset()
        account = FasterAccount.getInstance(app)
    }

    private fun email() = "user-${System.nanoTime()}@example.com"

    private fun signUp(email: String = email()) = runBlocking {
        // Creating an auth session with a new email and password signs the user up; only the auth
        // token is returned, which the sign-out step later puts back through setToken.
        account.authSession.create(IdentityProvider.FASTER, email, "secret").getOrThrow()!!.authToken
    }

    /**
     * Null when the call succeeded or returned another result type; otherwise the throwable
     * carried in the SDKException.
     */
    private fun <T> failure(call: suspend () -> FasterResult<Throwable, T>): Throwable? =
        runBlocking { (call() as? FasterResult.SDKException)?.a }

    @Test
    fun emailAccountOpensSessionLinksListsAndSignsOut() = runBlocking {
        val first = email()
        val second = email()
        val authToken = signUp(first)
        assertEquals(authToken, account.authSession.getToken().getOrThrow())
        assertFalse(account.userSession.hasSession())

        // No user session yet: getToken opens one, then keeps giving it while it is valid.
        val userToken = account.userSession.getToken().getOrThrow()
        assertTrue(account.userSession.hasSession())
        assertEquals(userToken, account.userSession.getToken().getOrThrow())

        // Linking an unused email answers an empty LinkCredentialResponseBody, while a taken one
        // answers a body with a description, as the conflict test shows.
        assertEquals(LinkCredentialResponseBody(), account.credential.link(IdentityProvider.FASTER, second, "other").getOrThrow())
        val identities = account.identity.list().getOrThrow()!!
        // The list holds the sign-up email first, then the linked one, all as FASTER email
        // identities.
        assertEquals(listOf(first, second), identities.map { it.key })
        assertTrue(identities.all { it.type == IdentityType.EMAIL && it.provider == IdentityProvider.FASTER })
        val identitiesCall = FasterApiStandIn.calls.last { it.path == "/v1/users/identities" }
        // The identities call authorizes with the user session token, not the auth token.
        assertEquals("Bearer $userToken", identitiesCall.headers["authorization"])

        account.auth.signOut().getOrThrow()
        // Sign-out clears both the stored auth token and the user session.
        assertTrue(failure { account.authSession.getToken() } is AccountSDKTokenNotFoundException)
        assertFalse(account.userSession.hasSession())
        // The API forgot the signed-out auth session too.
        account.authSession.setToken(authToken)
        // The old auth token is put back locally, and the API refuses it, so userSession.create
        // maps that refusal to AccountSDKAuthSessionUnauthorizedException.
        assertTrue(failure { account.userSession.create() } is AccountSDKAuthSessionUnauthorizedException)
    }

    @Test
    fun refusedCallsMapToTheirExceptions() {
        val email = email()
        signUp(email)
        val wrongPassword = failure { account.authSession.create(IdentityProvider.FASTER, email, "wrong") }
        // A wrong password for an existing email maps to the user-session exception, not to an
        // auth-session one.
        assertTrue(wrongPassword is AccountSDKUserSessionUnauthorizedException)

        // A real user session is created first, so the edit below only swaps its token; commit
        // writes synchronously, so the next calls read the revoked value.
        runBlocking { account.userSession.create().getOrThrow() }
        // A user session the API no longer knows, as after a sign-out elsewhere.
        app.getSharedPreferences("com.drabeza.faster.sdk.account", Context.MODE_PRIVATE).edit()
            .putString("user_session_token", "user-revoked").commit()
        // The same refused token maps differently per call: listing gives UserUnauthorized,
        // linking gives InvalidCredential, and sign-out gives UserSessionAlreadyRevoked.
        assertTrue(failure { account.identity.list() } is AccountSDKUserUnauthorizedException)
        assertTrue(failure { account.credential.link(IdentityProvider.FASTER, email(), "x") } is AccountSDKInvalidCredentialException)
        assertTrue(failure { account.auth.signOut() } is AccountSDKUserSessionAlreadyRevokedException)
    }

    @Test
    fun linkingACredentialOfAnotherUserReturnsTheConflict() = runBlocking {
        val taken = email()
        val firstAuthToken = signUp(taken)
        // The second sign-up leaves the account on a new user, so linking the first user's email
        // is a conflict.
        val secondAuthToken = signUp()
        assertNotEquals(firstAuthToken, secondAuthToken)

        val conflict = account.credential.link(IdentityProvider.FASTER, taken, "secret").getOrThrow()
        // The conflict comes back as a successful result carrying a description rather than as an
        // SDKException, and no identity is added.
        assertEquals("Credential already linked", conflict!!.description)
        assertEquals(1, account.identity.list().getOrThrow()!!.size)
    }

    @Test
    fun userSessionPastItsExpiryByNetworkTimeIsRefreshedByTheNextCall() = runBlocking {
        signUp()
        val userToken = account.userSession.getToken().getOrThrow()
        // The app's own network time, from the time server stand-in.
        val networkTime = TrueTimeNtpService.getInstance(app)
        // now() stays null until the network time is fetched, so the test polls for up to 15
        // seconds.
        AccountTestSupport.awaitTrue { networkTime.now() != null }
        val preferences = app.getSharedPreferences("com.drabeza.faster.sdk.account", Context.MODE_PRIVATE)
        // Writes the expiry as network time plus millis in the SDK's date format, makes one
        // authorized call, and returns the authorization header that call sent.
        suspend fun tokenSentWhenExpiringIn(millis: Long): String? {
            preferences.edit().putString("user_session_expires_at",
                DateFormat.formatter().format(Date(networkTime.now()!!.time + millis))).commit()
            account.identity.list().getOrThrow()
            return FasterApiStandIn.calls.last { it.path == "/v1/users/identities" }.headers["authorization"]
        }

        // With the expiry 60 seconds ahead, the stored token is reused. One second past expiry,
        // the call first opens a new user session and sends that token, and getToken then returns
        // it.
        assertEquals("Bearer $userToken", tokenSentWhenExpiringIn(60_000))
        val refreshed = tokenSentWhenExpiringIn(-1_000)
        assertNotEquals("Bearer $userToken", refreshed)
        assertEquals("Bearer ${account.userSession.getToken().getOrThrow()}", refreshed)
    }
}
