package com.drabeza.playkids.pkcore.billing.faster.data

/**
 * One purchase as Unity receives it, serialized by Gson.
 */
data class FasterPluginPurchase(
    val sku: String,
    val purchaseToken: String,
    val orderId: String,
    val purchaseState: String,
    val purchaseTime: Long,
    val isAcknowledged: Boolean
)
