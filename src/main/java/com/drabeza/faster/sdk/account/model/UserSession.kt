package com.drabeza.faster.sdk.account.model

import java.util.Date

/**
 * A user session opened from an auth session: its token is valid until [expiresAt].
 */
data class UserSession(
    val userToken: String,
    val expiresAt: Date,
)
