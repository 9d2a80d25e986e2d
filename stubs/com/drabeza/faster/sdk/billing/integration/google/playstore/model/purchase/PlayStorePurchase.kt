/*
 * Stand-in for the maker's billing library (not served; billing is not rebuilt): a purchase the
 * store holds.
 */
package com.drabeza.faster.sdk.billing.integration.google.playstore.model.purchase

/**
 * One purchase of [sku]. [accountId] is the customer it was made for; an acknowledged purchase has
 * already been processed and is no longer reported as unprocessed.
 */
data class PlayStorePurchase(
    val sku: String,
    val purchaseToken: String,
    val purchaseState: PlayStorePurchaseState = PlayStorePurchaseState.PURCHASED,
    val orderId: String = "",
    val purchaseTime: Long = 0L,
    val isAcknowledged: Boolean = false,
    val accountId: String = "",
)
