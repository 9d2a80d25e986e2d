package com.drabeza.faster.sdk.account.identity

/**
 * The kind of token a provider credential carries.
 */
enum class CredentialType {
    GOOGLE_GAMES,
}
