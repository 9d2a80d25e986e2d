package com.drabeza.playkids.pkcore.billing.faster

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.dravivan.afterme.UnityPlayerActivity
import com.drabeza.dravivan.player.DravivanApplication
import com.drabeza.faster.sdk.billing.integration.google.playstore.FasterPlayStore
import com.drabeza.faster.sdk.billing.integration.google.playstore.PurchaseResponseDelegate
import com.drabeza.faster.sdk.billing.integration.google.playstore.model.product.PlayStoreProductType
import com.drabeza.playkids.pkcore.billing.faster.data.FasterPluginQueryPurchases
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val TAG = "FasterBillingPlugin"

/**
 * The session token Unity gave through startPlayStoreSdk or updateSessionToken; empty if none.
 */
@Suppress("RedundantSuspendModifier")
internal suspend fun getTokenCoroutine(): String = FasterBillingPlugin.userSessionToken

internal suspend fun buyIapProductCoroutine(sku: String, delegate: PurchaseResponseDelegate) =
    purchaseCoroutine(sku, PlayStoreProductType.INAPP, delegate)

internal suspend fun buySubscriptionCoroutine(sku: String, delegate: PurchaseResponseDelegate) =
    purchaseCoroutine(sku, PlayStoreProductType.SUBS, delegate)

/**
 * The purchase flow runs on the main thread over the UnityPlayerActivity that DravivanApplication
 * tracks. A purchase that cannot start reaches [delegate] as [FasterPlayStore.ERROR].
 */
private suspend fun purchaseCoroutine(
    sku: String,
    type: PlayStoreProductType,
    delegate: PurchaseResponseDelegate
) = withContext(Dispatchers.Main) {
    try {
        val activity = checkNotNull(DravivanApplication.unityActivity) { "No UnityPlayerActivity" }
        FasterBillingPlugin.fasterPlayStore.purchase(activity, sku, type, delegate)
    } catch (exception: Exception) {
        Log.e(TAG, "Could not buy $sku", exception)
        delegate.onPurchaseFail(FasterPlayStore.ERROR)
    }
}

internal suspend fun restoreCoroutine(delegate: PurchaseResponseDelegate) =
    withContext(Dispatchers.IO) {
        try {
            FasterBillingPlugin.fasterPlayStore.restore(delegate)
        } catch (exception: Exception) {
            Log.e(TAG, "Could not restore", exception)
            delegate.onPurchaseFail(FasterPlayStore.ERROR)
        }
    }

/**
 * Sends the product of [sku], or "NoProductFound" ("UnknownError" if the query fails), to Unity
 * through [handler].
 */
internal suspend fun getProductCoroutine(sku: String, handler: GetProductOnSkusResponseHandler) =
    withContext(Dispatchers.IO) {
        val message = try {
            FasterBillingPlugin.fasterPlayStore.getProducts(listOf(sku)).firstOrNull()
                ?.let { handler.obtainMessage(GetProductOnSkusResponseHandler.SUCCESS, it) }
                ?: handler.obtainMessage(GetProductOnSkusResponseHandler.FAILURE, "NoProductFound")
        } catch (exception: Exception) {
            Log.e(TAG, "Could not get product $sku", exception)
            handler.obtainMessage(GetProductOnSkusResponseHandler.FAILURE, "UnknownError")
        }
        message.sendToTarget()
    }

/**
 * Sends the known products among [skus], or "NoProductFound" when none is known ("UnknownError"
 * if the query fails), to Unity through [handler].
 */
internal suspend fun fetchProductsCoroutine(
    skus: Array<String>,
    handler: FetchProductsOnSkusResponseHandler
) = withContext(Dispatchers.IO) {
    val message = try {
        FasterBillingPlugin.fasterPlayStore.getProducts(skus.toList())
            .takeIf { it.isNotEmpty() }
            ?.let { handler.obtainMessage(GetProductOnSkusResponseHandler.SUCCESS, it) }
            ?: handler.obtainMessage(GetProductOnSkusResponseHandler.FAILURE, "NoProductFound")
    } catch (exception: Exception) {
        Log.e(TAG, "Could not fetch products", exception)
        handler.obtainMessage(GetProductOnSkusResponseHandler.FAILURE, "UnknownError")
    }
    message.sendToTarget()
}

/**
 * Has the store check its unprocessed purchases with the current token, and logs each one.
 */
internal suspend fun getUnprocessedPurchasesCoroutine() = withContext(Dispatchers.IO) {
    try {
        FasterBillingPlugin.fasterPlayStore.getUnprocessedPurchases()
            .forEach { FasterBillingPlugin.handlePurchase(it) }
    } catch (exception: Exception) {
        Log.e(TAG, "Could not check unprocessed purchases", exception)
    }
}

/**
 * As [getUnprocessedPurchasesCoroutine], then answers Unity on the main thread: the purchases as
 * FasterPluginQueryPurchases JSON to the success method, or "NoPurchaseFound" ("UnknownError" if
 * the check fails) to the error method.
 */
internal suspend fun getUnprocessedPurchasesWithCallbackCoroutine(
    callbackInfo: FasterBillingPlugin.UnityCallbackInfo
) = withContext(Dispatchers.IO) {
    val (method, message) = try {
        val purchases = FasterBillingPlugin.fasterPlayStore.getUnprocessedPurchases()
            .onEach { FasterBillingPlugin.handlePurchase(it) }
        if (purchases.isEmpty()) {
            callbackInfo.errorMethodName to "NoPurchaseFound"
        } else {
            val queryPurchases = FasterPluginQueryPurchases(
                purchases.map { it.mapToPluginPurchase() }.toMutableList()
            )
            callbackInfo.successMethodName to Gson().toJson(queryPurchases)
        }
    } catch (exception: Exception) {
        Log.e(TAG, "Could not get unprocessed purchases", exception)
        callbackInfo.errorMethodName to "UnknownError"
    }
    Handler(Looper.getMainLooper()).post {
        UnityPlayerActivity.sendMessageToUnity(callbackInfo.objectName, method, message)
    }
}
