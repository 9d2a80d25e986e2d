// Stand-in for the Faster account API (the maker's sign-in server cannot be had): a plain sign-in
// service on the same stand-in server as the analytics paths. It answers the five account calls
// from what it receives and keeps its users, identities and tokens in memory for the run.
package com.drabeza.faster.api

import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

object FasterAccountApiStandIn {
    /** How long a user session lasts. */
    private const val USER_SESSION_MILLIS = 60 * 60 * 1000L

    private class Identity(
        val type: String,
        val key: String,
        val provider: String,
        val validationStatus: String,
        val password: String?,
        val linkedAt: String = now(),
    )

    private class User(val identities: MutableList<Identity> = mutableListOf())

    private val users = mutableListOf<User>()
    /** auth token -> its user */
    private val authSessions = mutableMapOf<String, User>()
    /** user token -> the auth token it was opened from */
    private val userSessions = mutableMapOf<String, String>()

    /**
     * The answer (status, JSON body) to an account call, or null when [call] is not one.
     */
    @Synchronized
    fun answer(call: ApiCall): Pair<Int, String>? {
        val path = call.path.removePrefix("/")
        return when ("${call.method} $path") {
            "POST v1/auth/sessions" -> createAuthSession(JSONObject(call.body))
            "POST v1/users/sessions" -> createUserSession(JSONObject(call.body))
            "POST v1/users/credentials/link" -> signedInUser(call)?.let { link(it, JSONObject(call.body)) } ?: unauthorized()
            "GET v1/users/identities" -> signedInUser(call)?.let { listIdentities(it) } ?: unauthorized()
            "DELETE v1/auth/sign-out" -> signOut(call)
            else -> null
        }
    }

    private fun createAuthSession(body: JSONObject): Pair<Int, String> {
        val identity = readIdentity(body) ?: return unauthorized("Credentials could not be read")
        val owner = users.firstOrNull { user -> user.identities.any { it.sameCredential(identity) } }
        val known = owner?.identities?.first { it.sameCredential(identity) }
        if (known != null && known.password != identity.password) return unauthorized("Wrong password")
        // Credentials seen for the first time sign a new user up.
        val user = owner ?: User(mutableListOf(identity)).also { users.add(it) }
        val authToken = "auth-${UUID.randomUUID()}"
        authSessions[authToken] = user
        return 200 to JSONObject().put("authToken", authToken).toString()
    }

    private fun createUserSession(body: JSONObject): Pair<Int, String> {
        val authToken = body.optString("authToken")
        if (authSessions[authToken] == null) return unauthorized("Unknown auth session")
        val userToken = "user-${UUID.randomUUID()}"
        userSessions[userToken] = authToken
        val expiresAt = format(Date(System.currentTimeMillis() + USER_SESSION_MILLIS))
        return 200 to JSONObject().put("userToken", userToken).put("expiresAt", expiresAt).toString()
    }

    private fun link(user: User, body: JSONObject): Pair<Int, String> {
        val identity = readIdentity(body) ?: return unauthorized("Credentials could not be read")
        if (users.any { owner -> owner.identities.any { it.sameCredential(identity) } }) {
            return 409 to error(409, "Credential already linked")
        }
        user.identities.add(identity)
        return 200 to "{}"
    }

    private fun listIdentities(user: User): Pair<Int, String> {
        val entries = JSONArray()
        user.identities.forEach {
            entries.put(
                JSONObject().put("type", it.type).put("key", it.key).put("linkedAt", it.linkedAt)
                    .put("provider", it.provider).put("validationStatus", it.validationStatus)
            )
        }
        return 200 to entries.toString()
    }

    /** Ends the auth session behind the caller's user session: its tokens are unknown from then on. */
    private fun signOut(call: ApiCall): Pair<Int, String> {
        val authToken = userSessions[bearer(call)] ?: return unauthorized("Unknown user session")
        authSessions.remove(authToken)
        userSessions.values.removeAll { it == authToken }
        return 200 to "{}"
    }

    private fun signedInUser(call: ApiCall): User? = userSessions[bearer(call)]?.let { authSessions[it] }

    private fun bearer(call: ApiCall): String? = call.headers["authorization"]?.removePrefix("Bearer ")

    /**
     * The identity that {provider, credentials} names: an email and password, a Google Games
     * server auth code ("<player id>/<nonce>", the player is the key), or a provider token.
     */
    private fun readIdentity(body: JSONObject): Identity? {
        val provider = body.optString("provider").ifEmpty { return null }
        val credentials = body.optJSONObject("credentials") ?: return null
        val email = credentials.optString("email")
        val authCode = credentials.optString("authCode")
        val token = credentials.optString("token").ifEmpty { credentials.optString("accessToken") }
        return when {
            email.isNotEmpty() -> Identity("EMAIL", email, provider, "NOT_VALIDATED", credentials.optString("password"))
            authCode.isNotEmpty() ->
                Identity(credentials.optString("type"), authCode.substringBefore('/'), provider, "VALIDATED", null)
            token.isNotEmpty() ->
                Identity(credentials.optString("type").ifEmpty { "ACCESS_TOKEN" }, token, provider, "VALIDATED", null)
            else -> null
        }
    }

    private fun Identity.sameCredential(other: Identity) =
        provider == other.provider && type == other.type && key == other.key

    private fun unauthorized(description: String = "Unknown user session") = 401 to error(401, description)

    private fun error(status: Int, description: String) =
        JSONObject().put("status", status).put("description", description).toString()

    private fun now() = format(Date())

    private fun format(date: Date) =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(date)
}
