/*
 * Stand-in for the maker's billing library (not served; billing is not rebuilt): the account side
 * that the app hands to the store so a purchase can be checked with the signed-in user's token.
 */
package com.drabeza.faster.sdk.billing.client

/**
 * Gives the store the token a held purchase is checked with, and the name of its authenticator.
 */
interface BillingAuthenticationTokenProvider {
    /** The current session token; empty when there is none. */
    fun getToken(): String

    /** The name of the authenticator the token comes from. */
    fun getAuthenticator(): String
}
