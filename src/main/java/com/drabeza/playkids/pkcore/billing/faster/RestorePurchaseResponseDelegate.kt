package com.drabeza.playkids.pkcore.billing.faster

/**
 * Answers Unity for one restore call: one message for each restored purchase.
 */
class RestorePurchaseResponseDelegate(
    callbackInfo: FasterBillingPlugin.UnityCallbackInfo
) : UnityPurchaseResponseDelegate(callbackInfo)
