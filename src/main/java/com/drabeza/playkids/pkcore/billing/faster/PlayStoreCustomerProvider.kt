package com.drabeza.playkids.pkcore.billing.faster

import com.drabeza.faster.sdk.billing.client.BillingCustomerProvider

/**
 * Names the Unity user, [userId], as the customer of each purchase the billing SDK makes.
 */
class PlayStoreCustomerProvider(private val userId: String) : BillingCustomerProvider {

    override fun getCustomerId(): String = userId
}
