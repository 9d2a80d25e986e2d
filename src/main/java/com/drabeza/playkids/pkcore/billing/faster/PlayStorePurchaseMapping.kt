package com.drabeza.playkids.pkcore.billing.faster

import com.drabeza.faster.sdk.billing.integration.google.playstore.model.purchase.PlayStorePurchase
import com.drabeza.playkids.pkcore.billing.faster.data.FasterPluginPurchase

/**
 * The purchase as Unity receives it.
 */
internal fun PlayStorePurchase.mapToPluginPurchase(): FasterPluginPurchase =
    FasterPluginPurchase(
        sku = sku,
        purchaseToken = purchaseToken,
        orderId = orderId,
        purchaseState = purchaseState.name,
        purchaseTime = purchaseTime,
        isAcknowledged = isAcknowledged
    )
