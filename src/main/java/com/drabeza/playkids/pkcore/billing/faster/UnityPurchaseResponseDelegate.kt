package com.drabeza.playkids.pkcore.billing.faster

import com.drabeza.faster.sdk.billing.integration.google.playstore.PurchaseResponseDelegate
import com.drabeza.faster.sdk.billing.integration.google.playstore.model.purchase.PlayStorePurchase
import com.google.gson.Gson

/**
 * Sends the outcome of one buy or restore to Unity through the plugin's main-thread handlers: a
 * purchase as its mapped Gson JSON to the success method, a pending purchase the same way to the
 * error method, and a failure's error code to the error method.
 */
abstract class UnityPurchaseResponseDelegate(
    private val callbackInfo: FasterBillingPlugin.UnityCallbackInfo
) : PurchaseResponseDelegate {

    override fun onPurchaseSuccess(purchase: PlayStorePurchase) {
        FasterBillingPlugin.handlePurchase(purchase)
        FasterBillingPlugin.purchaseSuccessHandler(callbackInfo)
            .obtainMessage(0, Gson().toJson(purchase.mapToPluginPurchase()))
            .sendToTarget()
    }

    override fun onPurchasePending(purchase: PlayStorePurchase) {
        FasterBillingPlugin.handlePurchasePending(purchase)
        FasterBillingPlugin.purchasePendingHandler(callbackInfo)
            .obtainMessage(0, Gson().toJson(purchase.mapToPluginPurchase()))
            .sendToTarget()
    }

    override fun onPurchaseFail(errorCode: Int) {
        FasterBillingPlugin.purchaseFailHandler(callbackInfo)
            .obtainMessage(0, errorCode)
            .sendToTarget()
    }
}
