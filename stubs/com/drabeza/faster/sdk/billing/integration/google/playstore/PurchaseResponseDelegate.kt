/*
 * Stand-in for the maker's billing library (not served; billing is not rebuilt): receives the
 * outcome of one purchase or restore.
 */
package com.drabeza.faster.sdk.billing.integration.google.playstore

import com.drabeza.faster.sdk.billing.integration.google.playstore.model.purchase.PlayStorePurchase

interface PurchaseResponseDelegate {
    /** A purchased purchase, checked with the account's token. */
    fun onPurchaseSuccess(purchase: PlayStorePurchase)

    /** A purchase still waiting for payment, checked with the account's token. */
    fun onPurchasePending(purchase: PlayStorePurchase)

    /** Nothing to report: [errorCode] is one of [FasterPlayStore]'s codes. */
    fun onPurchaseFail(errorCode: Int)
}
