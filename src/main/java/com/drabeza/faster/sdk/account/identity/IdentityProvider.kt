package com.drabeza.faster.sdk.account.identity

/**
 * The providers a user can sign in with or link to an account.
 */
enum class IdentityProvider {
    FASTER,
    GOOGLE,
    FACEBOOK,
    KIWI,
    APPLE,
}
