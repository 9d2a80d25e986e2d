package com.drabeza.faster.sdk.account.model

import com.drabeza.faster.sdk.account.identity.IdentityProvider
import com.drabeza.faster.sdk.account.identity.IdentityType
import com.drabeza.faster.sdk.account.identity.IdentityValidationStatus

/**
 * Description of an Identity that was linked by this user to an IdentityProvider.
 */
data class Identity(
    /**
     * Identity's type which differ clients.
     */
    val type: IdentityType,
    /**
     * Identity's key which represent this user.
     */
    val key: String,
    /**
     * Datetime when this user was linked to this [provider].
     */
    val linkedAt: String,
    /**
     * The [IdentityProvider] which this user was linked.
     */
    val provider: IdentityProvider,
    /**
     * Define how validated this [key] was for this user.
     */
    val validationStatus: IdentityValidationStatus,
)
