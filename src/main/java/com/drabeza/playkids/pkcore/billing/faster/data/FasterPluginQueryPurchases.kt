package com.drabeza.playkids.pkcore.billing.faster.data

/**
 * The purchases answered to Unity, serialized by Gson as one object with a purchases list.
 */
class FasterPluginQueryPurchases(
    val purchases: MutableList<FasterPluginPurchase> = mutableListOf()
)
