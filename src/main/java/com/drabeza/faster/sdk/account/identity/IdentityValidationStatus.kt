package com.drabeza.faster.sdk.account.identity

/**
 * Whether the identity's key was validated, by the provider or by the user.
 */
enum class IdentityValidationStatus {
    VALIDATED,
    NOT_VALIDATED,
}
