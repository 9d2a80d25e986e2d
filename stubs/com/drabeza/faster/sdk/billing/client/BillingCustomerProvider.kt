/*
 * Stand-in for the maker's billing library (not served; billing is not rebuilt): the customer a
 * purchase is made for.
 */
package com.drabeza.faster.sdk.billing.client

/**
 * Names the customer the store records on each purchase it makes.
 */
interface BillingCustomerProvider {
    /** The customer's id. */
    fun getCustomerId(): String
}
