package com.drabeza.faster.sdk.account.request.model.response

import com.drabeza.faster.sdk.account.identity.IdentityProvider
import com.drabeza.faster.sdk.account.identity.IdentityType
import com.drabeza.faster.sdk.account.identity.IdentityValidationStatus
import com.drabeza.faster.sdk.account.model.Identity
import com.squareup.moshi.JsonClass

/**
 * Represent a linked identity with a provider in Faster.
 */
@JsonClass(generateAdapter = true)
internal data class ListIdentitiesResponseBodyEntry(
    /**
     * The identity's type which could represent different strategies

     */
    val type: IdentityType,
    /**
     * The user's id who own this  [IdentityType].
     */
    val key: String,
    /**
     * The timestamp that this user link to this [provider].
     */
    val linkedAt: String,
    /**
     * The [IdentityProvider] that this user was linked.
     */
    val provider: IdentityProvider,
    /**
     * The status if this user was already validated his information in dealing with [provider].
     */
    val validationStatus: IdentityValidationStatus,
) {
  /**
   * Copies every field one to one into the domain Identity, so a field added to either class needs
   * the same change here and in the JSON adapter.
   */
  fun toIdentity() = Identity(type = type, key = key, linkedAt = linkedAt, provider = provider, validationStatus = validationStatus)
}
