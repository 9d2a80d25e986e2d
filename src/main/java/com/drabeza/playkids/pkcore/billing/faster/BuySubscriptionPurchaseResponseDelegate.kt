package com.drabeza.playkids.pkcore.billing.faster

/**
 * Answers Unity for one buySubscription call.
 */
class BuySubscriptionPurchaseResponseDelegate(
    callbackInfo: FasterBillingPlugin.UnityCallbackInfo
) : UnityPurchaseResponseDelegate(callbackInfo)
