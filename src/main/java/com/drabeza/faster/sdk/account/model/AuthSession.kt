package com.drabeza.faster.sdk.account.model

/**
 * An auth session: the token that proves the user signed in with a provider's credentials.
 */
data class AuthSession(
    val authToken: String,
)
