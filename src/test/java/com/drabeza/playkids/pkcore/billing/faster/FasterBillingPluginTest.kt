/*
 * Calls FasterBillingPlugin as Unity does from a running UnityPlayerActivity, with
 * FasterPlayStore.ForTests supplying products and purchases and recording the session tokens the
 * store checks. Each call names a game object and the methods to answer on. Answers land in
 * UnityPlayer.messages and are read by method name for the object Billing. setUp resets the store
 * and the plugin's static state, then launches the activity; tests that need the store call start,
 * which waits for the status message. Work runs on background coroutines, so await and settle keep
 * idling the main looper.
 */
package com.drabeza.playkids.pkcore.billing.faster

import android.os.Looper
import com.dravivan.afterme.UnityPlayerActivity
import com.drabeza.faster.sdk.billing.integration.google.playstore.FasterPlayStore
import com.drabeza.faster.sdk.billing.integration.google.playstore.model.product.PlayStoreProduct
import com.drabeza.faster.sdk.billing.integration.google.playstore.model.product.PlayStoreProductType
import com.drabeza.faster.sdk.billing.integration.google.playstore.model.purchase.PlayStorePurchase
import com.drabeza.faster.sdk.billing.integration.google.playstore.model.purchase.PlayStorePurchaseState
import com.drabeza.testsupport.ProcessLifecycleSupport
import com.google.gson.JsonParser
import com.unity3d.player.UnityPlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Each call is made as Unity makes it, from inside a running UnityPlayerActivity. */
@RunWith(RobolectricTestRunner::class)
class FasterBillingPluginTest {

    private lateinit var activity: ActivityController<UnityPlayerActivity>

    @Before
    fun setUp() {
        ProcessLifecycleSupport.attach()
        // The plugin and the store are process-wide: start each test from a plugin never started.
        FasterPlayStore.ForTests.reset()
        // Sets the private static fasterPlayStore to null through reflection, so startPlayStoreSdk
        // runs as on a first start.
        FasterBillingPlugin::class.java.getDeclaredField("fasterPlayStore")
            .apply { isAccessible = true }.set(null, null)
        FasterBillingPlugin.userSessionToken = ""
        FasterBillingPlugin.activePurchaseCallbackInfo = null
        UnityPlayer.messages.clear()
        activity = Robolectric.buildActivity(UnityPlayerActivity::class.java).setup()
    }

    @After
    fun tearDown() {
        // Lets pending work finish before the activity is torn down.
        settle()
        activity.pause().stop().destroy()
        ProcessLifecycleSupport.settle()
    }

    @Test
    fun startPlayStoreSdkSendsBillingInitialized() {
        FasterBillingPlugin.startPlayStoreSdk("Billing", "ok", "err", "status", "token-1", "user-1")
        // Start answers on the status method, and BillingInitialized is its only message.
        assertEquals(listOf("BillingInitialized"), awaitMessages("status"))
    }

    @Test
    fun repeatedStartPlayStoreSdkOnlyRechecksWithTheFirstToken() {
        start()
        settle()
        val checks = FasterPlayStore.ForTests.checkedTokens.size
        // A second start with a different object, token and user: afterwards no message reaches
        // Other, status still holds one BillingInitialized, and token-1 is the only token ever
        // checked.
        FasterBillingPlugin.startPlayStoreSdk("Other", "ok2", "err2", "status2", "token-2", "user-2")
        // Waiting for the count to grow shows the store's recheck happened before the test asserts
        // which token was used.
        await { FasterPlayStore.ForTests.checkedTokens.size > checks }
        settle()
        assertEquals(listOf("BillingInitialized"), messagesTo("status"))
        assertTrue(messages().none { it.gameObject == "Other" })
        assertEquals(setOf("token-1"), FasterPlayStore.ForTests.checkedTokens.toSet())
    }

    @Test
    fun updateSessionTokenReachesTheStoreCheck() {
        // Starts with an empty token and user id; updateSessionToken then hands token-2 to the
        // store check.
        FasterBillingPlugin.startPlayStoreSdk("Billing", "ok", "err", "status", "", "")
        awaitMessages("status")
        FasterBillingPlugin.updateSessionToken("token-2", "user-2")
        await { "token-2" in FasterPlayStore.ForTests.checkedTokens }
    }

    @Test
    fun getProductAndFetchProductsAnswerErrorOnEmptyStore() {
        start()
        FasterBillingPlugin.getProduct("Billing", "productOk", "productErr", "coins")
        FasterBillingPlugin.fetchProducts("Billing", "productsOk", "productsErr", arrayOf("coins"))
        // With no products put in, getProduct and fetchProducts both answer NoProductFound on
        // their error methods.
        assertEquals(listOf("NoProductFound"), awaitMessages("productErr"))
        assertEquals(listOf("NoProductFound"), awaitMessages("productsErr"))
    }

    @Test
    fun getProductAndFetchProductsAnswerTheProductsPutIn() {
        start()
        FasterPlayStore.ForTests.putProduct(PlayStoreProduct("coins", PlayStoreProductType.INAPP, price = "1"))
        FasterPlayStore.ForTests.putProduct(PlayStoreProduct("vip", PlayStoreProductType.SUBS))
        FasterBillingPlugin.getProduct("Billing", "productOk", "productErr", "vip")
        FasterBillingPlugin.fetchProducts("Billing", "productsOk", "productsErr", arrayOf("coins", "gems", "vip"))
        val product = JsonParser.parseString(awaitMessages("productOk").single()).asJsonObject
        assertEquals("vip", product["sku"].asString)
        assertEquals("SUBS", product["type"].asString)
        val products = JsonParser.parseString(awaitMessages("productsOk").single()).asJsonArray
        // Of coins, gems and vip, only the two that were put in come back, in the order asked;
        // gems is absent.
        assertEquals(listOf("coins", "vip"), products.map { it.asJsonObject["sku"].asString })
    }

    @Test
    fun buysOfUnbuyableProductsFailWithTheStoreErrorCode() {
        start()
        FasterBillingPlugin.buyIapProduct("Billing", "iapOk", "iapErr", "iapStatus", "coins")
        // Buying a product that was put in with no purchase state answers ITEM_UNAVAILABLE on the
        // buy's error method.
        assertEquals(listOf("${FasterPlayStore.ITEM_UNAVAILABLE}"), awaitMessages("iapErr"))
        FasterBillingPlugin.buySubscription("Billing", "subOk", "subErr", "subStatus", "vip")
        assertEquals(listOf("${FasterPlayStore.ITEM_UNAVAILABLE}"), awaitMessages("subErr"))
        // The last status message is a JSON signal PurchaseInitializationFailed with the error
        // code written as a string.
        assertEquals(
            "{\"signal\":\"PurchaseInitializationFailed\",\"errorCode\":\"4\"}",
            messagesTo("status").last()
        )
    }

    @Test
    fun buysOfBuyableProductsAnswerThePurchase() {
        start()
        // coins is put in as PURCHASED and vip as PENDING, so the two buys take the success path
        // and the error path respectively.
        FasterPlayStore.ForTests.putProduct(
            PlayStoreProduct("coins", PlayStoreProductType.INAPP), PlayStorePurchaseState.PURCHASED
        )
        FasterPlayStore.ForTests.putProduct(
            PlayStoreProduct("vip", PlayStoreProductType.SUBS), PlayStorePurchaseState.PENDING
        )
        FasterBillingPlugin.buyIapProduct("Billing", "iapOk", "iapErr", "iapStatus", "coins")
        val purchase = JsonParser.parseString(awaitMessages("iapOk").single()).asJsonObject
        assertEquals("coins", purchase["sku"].asString)
        assertEquals("PURCHASED", purchase["purchaseState"].asString)
        // A pending purchase goes to the error method.
        FasterBillingPlugin.buySubscription("Billing", "subOk", "subErr", "subStatus", "vip")
        val pending = JsonParser.parseString(awaitMessages("subErr").single()).asJsonObject
        assertEquals("PENDING", pending["purchaseState"].asString)
    }

    @Test
    fun aFailureReachesOnlyTheNewestBuyOnce() {
        start()
        FasterBillingPlugin.buyIapProduct("Billing", "firstOk", "firstErr", "firstStatus", "coins")
        FasterBillingPlugin.buySubscription("Billing", "secondOk", "secondErr", "secondStatus", "vip")
        // The test waits for three status messages, start's BillingInitialized plus two more after
        // the buys. Only the newer buy's error method then holds ITEM_UNAVAILABLE, once, and the
        // first buy's holds nothing.
        await { messagesTo("status").size == 3 }
        settle()
        assertEquals(emptyList<String>(), messagesTo("firstErr"))
        assertEquals(listOf("${FasterPlayStore.ITEM_UNAVAILABLE}"), messagesTo("secondErr"))
    }

    @Test
    fun fetchPurchasesAnswersNoPurchaseFoundThenThePurchasesPutIn() {
        start()
        FasterBillingPlugin.fetchPurchases("Billing", "emptyOk", "emptyErr")
        assertEquals(listOf("NoPurchaseFound"), awaitMessages("emptyErr"))
        FasterPlayStore.ForTests.putPurchase(PlayStorePurchase("coins", "purchase-1"))
        FasterPlayStore.ForTests.putPurchase(PlayStorePurchase("vip", "purchase-2"))
        // Lets pending main-looper work run after the purchases are put in and before they are
        // fetched.
        settle()
        FasterBillingPlugin.fetchPurchases("Billing", "purchasesOk", "purchasesErr")
        val purchases = JsonParser.parseString(awaitMessages("purchasesOk").single())
            .asJsonObject["purchases"].asJsonArray
        assertEquals(listOf("purchase-1", "purchase-2"), purchases.map { it.asJsonObject["purchaseToken"].asString })
    }

    @Test
    fun fetchPurchasesBeforeStartPlayStoreSdkAnswersUnknownError() {
        // setUp cleared the plugin's store and start is not called, so fetchPurchases answers
        // UnknownError.
        FasterBillingPlugin.fetchPurchases("Billing", "ok", "err")
        assertEquals(listOf("UnknownError"), awaitMessages("err"))
    }

    @Test
    fun getUnprocessedPurchasesAndRestoreAnswer() {
        start()
        FasterBillingPlugin.getUnprocessedPurchases("Billing", "emptyOk", "emptyErr")
        FasterBillingPlugin.restore("Billing", "emptyRestoreOk", "emptyRestoreErr")
        assertEquals(listOf("NoPurchaseFound"), awaitMessages("emptyErr"))
        // On an empty store, restore answers ITEM_NOT_OWNED on its error method.
        assertEquals(listOf("${FasterPlayStore.ITEM_NOT_OWNED}"), awaitMessages("emptyRestoreErr"))
        FasterPlayStore.ForTests.putPurchase(PlayStorePurchase("coins", "purchase-1"))
        // vip is acknowledged, so only purchase-1 counts as unprocessed, while restore sends two
        // messages to restoreOk.
        FasterPlayStore.ForTests.putPurchase(PlayStorePurchase("vip", "purchase-2", isAcknowledged = true))
        FasterBillingPlugin.getUnprocessedPurchases("Billing", "unprocessedOk", "unprocessedErr")
        FasterBillingPlugin.restore("Billing", "restoreOk", "restoreErr")
        val unprocessed = JsonParser.parseString(awaitMessages("unprocessedOk").single())
            .asJsonObject["purchases"].asJsonArray
        assertEquals(listOf("purchase-1"), unprocessed.map { it.asJsonObject["purchaseToken"].asString })
        await { messagesTo("restoreOk").size == 2 }
    }

    private fun start() {
        FasterBillingPlugin.startPlayStoreSdk("Billing", "ok", "err", "status", "token-1", "user-1")
        awaitMessages("status")
    }

    /**
     * Takes a snapshot under the list's own lock, so it can be filtered while answers keep
     * arriving.
     */
    private fun messages() = synchronized(UnityPlayer.messages) { UnityPlayer.messages.toList() }

    private fun messagesTo(method: String) =
        messages().filter { it.gameObject == "Billing" && it.method == method }.map { it.message }

    /**
     * Returns every message sent to that method once at least one has arrived.
     */
    private fun awaitMessages(method: String): List<String> {
        await { messagesTo(method).isNotEmpty() }
        return messagesTo(method)
    }

    /** Runs the main looper while background coroutines finish, until [done] or five seconds. */
    private fun await(done: () -> Boolean) {
        // 500 turns with a 10 ms sleep each give about five seconds before the test fails.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("Timed out")
    }

    /**
     * Idles the main looper 20 times with 10 ms sleeps, roughly 200 ms, with no condition to stop
     * early.
     */
    private fun settle() = repeat(20) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
