/*
 * Stand-in for the maker's Play Store billing library (not served; billing is not rebuilt). It
 * answers unpaid: setup succeeds, the store knows no product and holds no purchase, and a purchase
 * attempt fails with an error code. Only a test's own call ([FasterPlayStore.ForTests]) puts a
 * product or a purchase into it. A held purchase is checked with the account verifier's token
 * before it is reported; an empty token fails the check.
 */
package com.drabeza.faster.sdk.billing.integration.google.playstore

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.drabeza.faster.sdk.billing.client.BillingAuthenticationTokenProvider
import com.drabeza.faster.sdk.billing.client.BillingCustomerProvider
import com.drabeza.faster.sdk.billing.integration.google.playstore.model.product.PlayStoreProduct
import com.drabeza.faster.sdk.billing.integration.google.playstore.model.product.PlayStoreProductType
import com.drabeza.faster.sdk.billing.integration.google.playstore.model.purchase.PlayStorePurchase
import com.drabeza.faster.sdk.billing.integration.google.playstore.model.purchase.PlayStorePurchaseState
import java.util.UUID

class FasterPlayStore private constructor(
    private val accountVerifier: BillingAuthenticationTokenProvider,
    private val customerProvider: BillingCustomerProvider,
) {
    private var purchasesUpdatedFailListener: ((Int) -> Unit)? = null
    private var successfulSetupListener: (() -> Unit)? = null
    private val cachedPurchasesData = MutableLiveData<List<PlayStorePurchase>>()

    /** The held purchases that pass the check; set when setup is done and after each change. */
    val cachedPurchases: LiveData<List<PlayStorePurchase>> get() = cachedPurchasesData

    init {
        // Setup finishes on the main thread, after the caller has installed its listeners.
        Handler(Looper.getMainLooper()).post {
            refreshCachedPurchases()
            successfulSetupListener?.invoke()
        }
    }

    /** Billing is always available here, so [listener] is never called. */
    @Suppress("UNUSED_PARAMETER")
    fun onBillingUnavailable(listener: () -> Unit) = Unit

    /** [listener] gets the error code of each purchase attempt that fails. */
    fun onPurchasesUpdatedFail(listener: (errorCode: Int) -> Unit) {
        purchasesUpdatedFailListener = listener
    }

    /** [listener] runs once setup is done. */
    fun onSuccessfulBillingSetup(listener: () -> Unit) {
        successfulSetupListener = listener
    }

    /** The known products among [skus], in their order. */
    fun getProducts(skus: List<String>): List<PlayStoreProduct> =
        synchronized(lock) { skus.mapNotNull { products[it] } }

    /**
     * Buys [sku] as [type] over [activity]. Only a product a test made buyable is bought: it becomes
     * a held purchase, reported to [delegate] once checked ([ERROR] when the check fails). Every other
     * attempt fails through the onPurchasesUpdatedFail listener with [ITEM_UNAVAILABLE].
     */
    @Suppress("UNUSED_PARAMETER")
    fun purchase(
        activity: Activity,
        sku: String,
        type: PlayStoreProductType,
        delegate: PurchaseResponseDelegate
    ) {
        val state = synchronized(lock) { buyable[sku]?.takeIf { products[sku]?.type == type } }
        if (state == null) {
            purchasesUpdatedFailListener?.invoke(ITEM_UNAVAILABLE)
            return
        }
        val purchase = PlayStorePurchase(
            sku = sku,
            purchaseToken = UUID.randomUUID().toString(),
            purchaseState = state,
            purchaseTime = System.currentTimeMillis(),
            accountId = customerProvider.getCustomerId()
        )
        hold(purchase)
        report(listOf(purchase), delegate)
    }

    /** The held purchases not yet acknowledged, once checked (none when the check fails). */
    fun getUnprocessedPurchases(): List<PlayStorePurchase> =
        check(synchronized(lock) { purchases.filterNot { it.isAcknowledged } })

    /**
     * Reports every held purchase to [delegate] once checked; with none held it fails with
     * [ITEM_NOT_OWNED].
     */
    fun restore(delegate: PurchaseResponseDelegate) {
        val held = synchronized(lock) { purchases.toList() }
        if (held.isEmpty()) delegate.onPurchaseFail(ITEM_NOT_OWNED) else report(held, delegate)
    }

    private fun report(purchases: List<PlayStorePurchase>, delegate: PurchaseResponseDelegate) {
        val checked = check(purchases)
        if (checked.isEmpty()) delegate.onPurchaseFail(ERROR)
        checked.forEach {
            if (it.purchaseState == PlayStorePurchaseState.PENDING) {
                delegate.onPurchasePending(it)
            } else {
                delegate.onPurchaseSuccess(it)
            }
        }
    }

    /** The check the maker's server would make: [purchases] pass only with a non-empty token. */
    private fun check(purchases: List<PlayStorePurchase>): List<PlayStorePurchase> {
        val token = accountVerifier.getToken()
        synchronized(lock) { checkedTokens.add(token) }
        return if (token.isEmpty()) emptyList() else purchases
    }

    private fun hold(purchase: PlayStorePurchase) {
        synchronized(lock) { purchases.add(purchase) }
        refreshCachedPurchases()
    }

    private fun refreshCachedPurchases() {
        cachedPurchasesData.postValue(check(synchronized(lock) { purchases.toList() }))
    }

    /** Built by [configure]; the first [getInstance] call's arguments win. */
    class Configuration internal constructor(
        private val accountVerifier: BillingAuthenticationTokenProvider,
        private val customerProvider: BillingCustomerProvider,
    ) {
        @Suppress("UNUSED_PARAMETER")
        fun getInstance(context: Context): FasterPlayStore = synchronized(lock) {
            instance ?: FasterPlayStore(accountVerifier, customerProvider).also { instance = it }
        }
    }

    /** Test-facing only: what a test puts into the store, and the tokens its checks received. */
    object ForTests {
        /** Makes [product] known; with a [purchaseState], buying it succeeds in that state. */
        fun putProduct(product: PlayStoreProduct, purchaseState: PlayStorePurchaseState? = null) {
            synchronized(lock) {
                products[product.sku] = product
                purchaseState?.let { buyable[product.sku] = it }
            }
        }

        /** Holds [purchase], as if it had been bought earlier. */
        fun putPurchase(purchase: PlayStorePurchase) {
            synchronized(lock) { purchases.add(purchase) }
            synchronized(lock) { instance }?.refreshCachedPurchases()
        }

        /** The token each check received, oldest first. */
        val checkedTokens: List<String> get() = synchronized(lock) { Companion.checkedTokens.toList() }

        /** Drops the instance and everything put in or checked. */
        fun reset() = synchronized(lock) {
            instance = null
            products.clear()
            buyable.clear()
            purchases.clear()
            Companion.checkedTokens.clear()
        }
    }

    companion object {
        /** A general error, such as a bought purchase that failed the check. */
        const val ERROR = 6

        /** The product cannot be bought. */
        const val ITEM_UNAVAILABLE = 4

        /** There is no purchase to restore. */
        const val ITEM_NOT_OWNED = 8

        private val lock = Any()
        private var instance: FasterPlayStore? = null
        private val products = mutableMapOf<String, PlayStoreProduct>()
        private val buyable = mutableMapOf<String, PlayStorePurchaseState>()
        private val purchases = mutableListOf<PlayStorePurchase>()
        private val checkedTokens = mutableListOf<String>()

        fun configure(
            accountVerifier: BillingAuthenticationTokenProvider,
            customerProvider: BillingCustomerProvider
        ): Configuration = Configuration(accountVerifier, customerProvider)
    }
}
