package com.drabeza.playkids.pkcore.billing.faster

/**
 * Answers Unity for one buyIapProduct call.
 */
class BuyIapProductPurchaseResponseDelegate(
    callbackInfo: FasterBillingPlugin.UnityCallbackInfo
) : UnityPurchaseResponseDelegate(callbackInfo)
