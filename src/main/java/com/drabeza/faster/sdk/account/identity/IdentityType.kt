package com.drabeza.faster.sdk.account.identity

/**
 * How a linked identity signs in: email and password, a Google Games token or a provider access
 * token.
 */
enum class IdentityType {
    EMAIL,
    GOOGLE_GAMES,
    ACCESS_TOKEN,
}
