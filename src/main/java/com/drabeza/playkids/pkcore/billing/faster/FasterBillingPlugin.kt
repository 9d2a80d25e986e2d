/*
 * Bridges a Unity game to the FasterPlayStore billing SDK. Unity calls the public methods with a
 * game object name and its callback method names, and answers go back as strings through
 * UnityPlayer.UnitySendMessage to the success, error or status-update method that UnityMessageType
 * selects. start must run first to set context; startPlayStoreSdk then builds the single
 * fasterPlayStore instance that the purchase, product and restore calls depend on. Long work runs
 * in GlobalScope coroutines, and most results are posted through Handlers bound to the main
 * looper, so Unity is called on the main thread. Shared state covers the session token, the
 * callback of the purchase in flight, and the last callback info built.
 */
package com.drabeza.playkids.pkcore.billing.faster

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import androidx.lifecycle.Observer
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.drabeza.faster.sdk.billing.client.BillingAuthenticationTokenProvider
import com.drabeza.faster.sdk.billing.client.BillingCustomerProvider
import com.drabeza.faster.sdk.billing.integration.google.playstore.FasterPlayStore
import com.drabeza.faster.sdk.billing.integration.google.playstore.model.purchase.PlayStorePurchase
import com.drabeza.faster.sdk.billing.integration.google.playstore.model.purchase.PlayStorePurchaseState
import com.drabeza.playkids.pkcore.billing.faster.data.FasterPluginQueryPurchases
import com.unity3d.player.UnityPlayer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

object FasterBillingPlugin {

    private const val TAG = "FasterBillingPlugin"

    /**
     * Set once by startPlayStoreSdk, whose isInitialized check turns repeated start calls into a
     * rescan. Reading it before then throws UninitializedPropertyAccessException, which
     * fetchPurchases catches.
     */
    internal lateinit var fasterPlayStore: FasterPlayStore
    /**
     * Must be set through start before startPlayStoreSdk runs, because that method hands it to the
     * SDK's getInstance.
     */
    lateinit var context: Context
    private lateinit var customerProvider: BillingCustomerProvider

    /**
     * Only a non-empty token ever replaces this value. An empty token passed to startPlayStoreSdk
     * or updateSessionToken leaves the previous one in place.
     */
    internal var userSessionToken: String = ""
    private var userId: String = ""

    /**
     * Holds the callback of the purchase or restore in flight. buyIapProduct, buySubscription and
     * restore set it, and it is cleared once a purchase-update failure has been routed to its
     * error method. A newer call overwrites it, so only the latest caller receives that failure.
     */
    internal var activePurchaseCallbackInfo: UnityCallbackInfo? = null
    /**
     * Every UnityCallbackInfo construction overwrites this, including those made for product
     * lookups and fetches, not only for purchases.
     */
    private var lastCallbackInfo: UnityCallbackInfo? = null
    val playPointsSkuList: List<String> =
        listOf("com.dravivan.pkxd.v7.pet_pegasus_sky", "com.dravivan.pkxd.v7.sky_armor_play_points")

    fun start(context: Context) {
        this.context = context
    }

    fun startPlayStoreSdk(
        callbackObjectName: String,
        callbackSuccessMethodName: String,
        callbackErrorMethodName: String,
        callbackStatusUpdateMethodName: String,
        sessionToken: String = "",
        userId: String = ""
    ) {
        // A second call only rescans unprocessed purchases. Its callback names, token and user id
        // are ignored, and the listeners stay bound to the first caller's callbackInfo.
        if (::fasterPlayStore.isInitialized) {
            getUnprocessedPurchases()
            return
        }
        if (sessionToken.isNotEmpty()) {
            this.userSessionToken = sessionToken
        }

        // The userId parameter shadows the property here, so this method never updates
        // this.userId; only updateSessionToken sets it.
        this.customerProvider = PlayStoreCustomerProvider(userId = userId)
        val callbackInfo = UnityCallbackInfo(
            callbackObjectName,
            callbackSuccessMethodName,
            callbackErrorMethodName,
            callbackStatusUpdateMethodName
        )
        // provider is declared further down, but the object's properties are all initialised
        // before any of its methods can run, so it is ready here.
        val playStoreConfig =
            FasterPlayStore.configure(
                accountVerifier = this.provider,
                customerProvider = this.customerProvider
            )
        playStoreConfig.getInstance(context).apply {
            onBillingUnavailable {
                Log.e(TAG, "onBillingUnavailable")
                // Posting through a main-looper Handler moves the Unity call onto the main thread,
                // whatever thread the SDK invokes this listener on.
                billingUnavailableHandler(callbackInfo).obtainMessage().sendToTarget()
            }
            onPurchasesUpdatedFail { errorCode ->
                Log.e(TAG, "onPurchasesUpdatedFail")
                // The error code travels in Message.obj and is always reported to the init
                // callback as a status update, whether or not a purchase is active.
                purchasesUpdatedFailHandler(callbackInfo)
                    .obtainMessage(0, errorCode)
                    .sendToTarget()
                // When a purchase is waiting, the same code also goes to its error method. The
                // handler has captured purchaseCallbackInfo, so clearing the field right after
                // posting does not affect the queued delivery.
                activePurchaseCallbackInfo?.let { purchaseCallbackInfo ->
                    purchaseFailHandler(purchaseCallbackInfo).obtainMessage(0, errorCode)
                        .sendToTarget()
                        .also {
                            activePurchaseCallbackInfo = null
                        }
                }
            }
            onSuccessfulBillingSetup {
                Log.i(TAG, "onInitializationFinished")
                // Unlike the other two listeners, this one calls sendMessageToUnity directly, on
                // the thread the SDK uses for it.
                sendMessageToUnity(
                    InitObserverSignal.BILLING_INITIALIZED.signal,
                    UnityMessageType.STATUS_UPDATE,
                    callbackInfo
                )
            }
        }.also { fasterPlayStore = it }

        // Runs right after the first initialisation as well, so the unprocessed-purchase scan
        // starts as soon as the instance exists.
        getUnprocessedPurchases()
    }

    fun updateSessionToken(
        sessionToken: String, userId: String
    ) {
        // userId is stored only together with a non-empty token. The scan below runs in either
        // case.
        if (sessionToken.isNotEmpty()) {
            this.userSessionToken = sessionToken
            this.userId = userId
        }
        getUnprocessedPurchases()
    }

    fun buyIapProduct(
        callbackObjectName: String,
        callbackSuccessMethodName: String,
        callbackErrorMethodName: String,
        callbackStatusUpdateMethodName: String,
        sku: String
    ) {
        // also stores this callback as the active purchase before the coroutine starts, so a
        // purchase-update failure that arrives in the meantime can still reach its error method.
        val callbackInfo = UnityCallbackInfo(
            callbackObjectName,
            callbackSuccessMethodName,
            callbackErrorMethodName,
            callbackStatusUpdateMethodName
        ).also { activePurchaseCallbackInfo = it }
        val purchaseResponseDelegate = BuyIapProductPurchaseResponseDelegate(callbackInfo)
        // GlobalScope runs on Dispatchers.Default and is tied to no lifecycle, so the coroutine
        // outlives any screen. The delegate carries the callback into it.
        GlobalScope.launch {
            buyIapProductCoroutine(sku, purchaseResponseDelegate)
        }
    }

    fun buySubscription(
        callbackObjectName: String,
        callbackSuccessMethodName: String,
        callbackErrorMethodName: String,
        callbackStatusUpdateMethodName: String,
        sku: String
    ) {
        val callbackInfo = UnityCallbackInfo(
            callbackObjectName,
            callbackSuccessMethodName,
            callbackErrorMethodName,
            callbackStatusUpdateMethodName
        ).also { activePurchaseCallbackInfo = it }
        val purchaseResponseDelegate = BuySubscriptionPurchaseResponseDelegate(callbackInfo)
        GlobalScope.launch {
            buySubscriptionCoroutine(sku, purchaseResponseDelegate)
        }
    }

    fun getProduct(
        callbackObjectName: String,
        callbackSuccessMethodName: String,
        callbackErrorMethodName: String,
        sku: String
    ) {
        val callbackInfo = UnityCallbackInfo(
            callbackObjectName,
            callbackSuccessMethodName,
            callbackErrorMethodName
        )
        // The response handler is bound to the main looper, so its Unity messages run on the main
        // thread even though the lookup itself runs in the coroutine.
        val looper = Looper.getMainLooper()
        val getProductOnSkusResponseHandler = GetProductOnSkusResponseHandler(callbackInfo, looper)
        GlobalScope.launch {
            getProductCoroutine(sku, getProductOnSkusResponseHandler)
        }
    }

    fun fetchProducts(
        callbackObjectName: String,
        callbackSuccessMethodName: String,
        callbackErrorMethodName: String,
        skus: Array<String>
    ) {
        val callbackInfo = UnityCallbackInfo(
            callbackObjectName,
            callbackSuccessMethodName,
            callbackErrorMethodName
        )
        val looper = Looper.getMainLooper()
        // Same threading as getProduct: the lookup runs in the coroutine, and delivery happens
        // through a main-looper handler.
        val fetchProductsOnSkusResponseHandler =
            FetchProductsOnSkusResponseHandler(callbackInfo, looper)
        GlobalScope.launch {
            fetchProductsCoroutine(skus, fetchProductsOnSkusResponseHandler)
        }
    }

    fun fetchPurchases(
        callbackObjectName: String,
        callbackSuccessMethodName: String,
        callbackErrorMethodName: String
    ) {
        val callbackInfo = UnityCallbackInfo(
            callbackObjectName,
            callbackSuccessMethodName,
            callbackErrorMethodName
        )
        GlobalScope.launch {
            // Reading cachedPurchases before startPlayStoreSdk throws for the uninitialised
            // lateinit. That, or any SDK exception, ends the coroutine after sending an
            // "UnknownError" failure to Unity.
            val cachedPurchasesLiveData = try {
                fasterPlayStore.cachedPurchases
            } catch (exception: Exception) {
                reportFetchPurchasesFailure(exception, callbackInfo)
                return@launch
            }
            // LiveData observers must be registered on the main thread
            Handler(Looper.getMainLooper()).post {
                try {
                    // observeForever has no lifecycle owner, so the observer removes itself on its
                    // first onChanged. Unity therefore gets at most one answer, built from the
                    // first list delivered (immediately if the LiveData already holds a value),
                    // and later changes are ignored.
                    cachedPurchasesLiveData.observeForever(object : Observer<List<PlayStorePurchase>> {
                        override fun onChanged(value: List<PlayStorePurchase>) {
                            cachedPurchasesLiveData.removeObserver(this)
                            try {
                                sendFetchedPurchasesToUnity(value, callbackInfo)
                            } catch (exception: Exception) {
                                // A mapping or Gson failure is reported to Unity as a failure
                                // instead of escaping onChanged on the main thread.
                                reportFetchPurchasesFailure(exception, callbackInfo)
                            }
                        }
                    })
                } catch (exception: Exception) {
                    reportFetchPurchasesFailure(exception, callbackInfo)
                }
            }
        }
    }

    private fun sendFetchedPurchasesToUnity(
        purchases: List<PlayStorePurchase>,
        callbackInfo: UnityCallbackInfo
    ) {
        // An empty list goes to the error method as "NoPurchaseFound" rather than as a success
        // carrying an empty array.
        if (purchases.isEmpty()) {
            sendMessageToUnity(
                "NoPurchaseFound",
                UnityMessageType.FAILURE,
                callbackInfo
            )
            return
        }
        // mapToPluginPurchase converts each purchase in list order into
        // FasterPluginQueryPurchases.purchases, and Gson serialises the whole object, so Unity
        // receives one JSON string covering all of them.
        val message = FasterPluginQueryPurchases().also { queryPurchases ->
            purchases.forEach { purchase ->
                queryPurchases.purchases.add(purchase.mapToPluginPurchase())
            }
        }.run { Gson().toJson(this) }
        sendMessageToUnity(message, UnityMessageType.SUCCESS, callbackInfo)
    }

    private fun reportFetchPurchasesFailure(
        exception: Exception,
        callbackInfo: UnityCallbackInfo
    ) {
        Log.e(TAG, "fetchPurchases failed", exception)
        // Both steps sit inside runCatching, so a failure to record the exception or to reach
        // Unity is only logged. This reporter runs from catch blocks and never lets an exception
        // escape.
        runCatching { FirebaseCrashlytics.getInstance().recordException(exception) }
        runCatching {
            sendMessageToUnity(
                "UnknownError",
                UnityMessageType.FAILURE,
                callbackInfo
            )
        }.onFailure { callbackException ->
            Log.e(TAG, "Could not report the fetchPurchases failure to Unity", callbackException)
        }
    }

    /**
     * Fire-and-forget variant with no Unity callback, used by the start and token-update paths.
     */
    fun getUnprocessedPurchases() {
        GlobalScope.launch {
            getUnprocessedPurchasesCoroutine()
        }
    }

    fun getUnprocessedPurchases(
        callbackObjectName: String,
        callbackSuccessMethodName: String,
        callbackErrorMethodName: String,
    ) {
        val callbackInfo = UnityCallbackInfo(
            callbackObjectName,
            callbackSuccessMethodName,
            callbackErrorMethodName
        )
        GlobalScope.launch {
            getUnprocessedPurchasesWithCallbackCoroutine(callbackInfo)
        }
    }

    fun restore(
        callbackObjectName: String,
        callbackSuccessMethodName: String,
        callbackErrorMethodName: String,
    ) {
        // restore also takes over activePurchaseCallbackInfo, so it competes with the buy calls
        // for purchase-update failures.
        val callbackInfo = UnityCallbackInfo(
            callbackObjectName,
            callbackSuccessMethodName,
            callbackErrorMethodName
        ).also { activePurchaseCallbackInfo = it }
        val purchaseResponseDelegate = RestorePurchaseResponseDelegate(callbackInfo)
        GlobalScope.launch {
            restoreCoroutine(purchaseResponseDelegate)
        }
    }

    /**
     * Each call creates a new main-looper Handler whose handleMessage ignores the message contents
     * and always sends BillingUnavailable as a status update.
     */
    private fun billingUnavailableHandler(callbackInfo: UnityCallbackInfo): Handler {
        val looper = Looper.getMainLooper()
        return object : Handler(looper) {
            override fun handleMessage(msg: Message) {
                sendMessageToUnity(
                    InitObserverSignal.BILLING_UNAVAILABLE.signal,
                    UnityMessageType.STATUS_UPDATE,
                    callbackInfo
                )
            }
        }
    }

    private fun purchasesUpdatedFailHandler(callbackInfo: UnityCallbackInfo): Handler {
        val looper: Looper = Looper.getMainLooper()
        return object : Handler(looper) {
            override fun handleMessage(msg: Message) {
                // The errorCode is whatever the SDK passed, turned into a string.
                val message = PurchaseUpdateFailedMessage(
                    signal = InitObserverSignal.PURCHASE_UPDATE_FAILED.signal,
                    errorCode = msg.obj.toString()
                ).serialize()

                // For an SDK error code of 3, this sends
                // {"signal":"PurchaseInitializationFailed","errorCode":"3"} to the status-update
                // method.
                sendMessageToUnity(message, UnityMessageType.STATUS_UPDATE, callbackInfo)
            }
        }
    }

    internal fun purchaseFailHandler(callbackInfo: UnityCallbackInfo): Handler {
        val looper: Looper = Looper.getMainLooper()
        return object : Handler(looper) {
            override fun handleMessage(msg: Message) {
                // Writing the failure text to the Crashlytics log before telling Unity makes it
                // appear in later crash reports.
                FirebaseCrashlytics.getInstance().log("purchase Fail: ${msg.obj.toString()}")
                sendMessageToUnity(
                    msg.obj.toString(),
                    UnityMessageType.FAILURE,
                    callbackInfo
                )
            }
        }
    }

    internal fun purchaseSuccessHandler(callbackInfo: UnityCallbackInfo): Handler {
        val looper: Looper = Looper.getMainLooper()
        return object : Handler(looper) {
            override fun handleMessage(msg: Message) {
                sendMessageToUnity(
                    msg.obj.toString(),
                    UnityMessageType.SUCCESS,
                    callbackInfo
                )
            }
        }
    }

    /**
     * Pending purchases are sent to the error method, not to the success or status-update method,
     * with the message text unchanged.
     */
    internal fun purchasePendingHandler(callbackInfo: UnityCallbackInfo): Handler {
        val looper: Looper = Looper.getMainLooper()
        return object : Handler(looper) {
            override fun handleMessage(msg: Message) {
                sendMessageToUnity(
                    msg.obj.toString(),
                    UnityMessageType.FAILURE,
                    callbackInfo
                )
            }
        }
    }

    /**
     * Only logs; nothing here reaches Unity.
     */
    internal fun handlePurchasePending(purchase: PlayStorePurchase) {
        Log.e(
            TAG, "Purchase pending ${purchase.purchaseToken} for sku ${purchase.sku}",
        )
    }

    /**
     * Only logs the state at a level that depends on it: info for PURCHASED, error otherwise.
     * Nothing is sent to Unity.
     */
    internal fun handlePurchase(purchase: PlayStorePurchase) {
        when (purchase.purchaseState) {
            PlayStorePurchaseState.PURCHASED -> {
                Log.i(
                    TAG, "Purchase ${purchase.purchaseToken} completed!"
                )
            }
            PlayStorePurchaseState.PENDING -> {
                Log.e(
                    TAG, "The purchase ${purchase.purchaseToken} is pending, please complete payment."
                )
            }
            else -> {
                Log.e(
                    TAG,
                    "Purchase ${purchase.purchaseToken} has an unspecified state ${purchase.purchaseState}"
                )
            }
        }
    }

    private fun sendMessageToUnity(
        message: String,
        messageType: UnityMessageType,
        callbackInfo: UnityCallbackInfo
    ) {
        val callbackName = callbackInfo.objectName
        val callbackSuccessMethodName = callbackInfo.successMethodName
        val callbackErrorMethodName = callbackInfo.errorMethodName
        val callbackStatusUpdateMethodName = callbackInfo.statusUpdateMethodName
        Log.i(
            TAG,
            "messageType: $messageType; " +
                    "Callback name: $callbackName, Success: $callbackSuccessMethodName, Error: $callbackErrorMethodName; " +
                    "StatusUpdate: $callbackStatusUpdateMethodName " +
                    "Message: $message;"
        )
        // When objectName is null, the message is only logged and never reaches Unity.
        callbackName?.let {
            when (messageType) {
                UnityMessageType.SUCCESS -> sendMessageToUnity(
                    it,
                    callbackSuccessMethodName,
                    message
                )
                UnityMessageType.FAILURE -> {
                    sendMessageToUnity(
                        it,
                        callbackErrorMethodName,
                        message
                    )
                }
                UnityMessageType.STATUS_UPDATE -> {
                    sendMessageToUnity(
                        it,
                        callbackStatusUpdateMethodName,
                        message
                    )
                }
            }
        }
    }

    private fun sendMessageToUnity(
        callbackName: String?,
        messageMethod: String?,
        message: String?,
    ) {
        UnityPlayer.UnitySendMessage(callbackName ?: "", messageMethod ?: "", message ?: "")
    }

    /**
     * Passed to FasterPlayStore.configure as accountVerifier. getToken blocks its calling thread
     * with runBlocking until getTokenCoroutine returns.
     */
    val provider: BillingAuthenticationTokenProvider = object : BillingAuthenticationTokenProvider {
        override fun getToken(): String = runBlocking {
            getTokenCoroutine()
        }

        override fun getAuthenticator(): String {
            return "faster-account-authenticator"
        }
    }

    /**
     * objectName defaults to null, which sendMessageToUnity treats as "do not deliver". Building
     * an instance also records it as lastCallbackInfo as a side effect.
     */
    class UnityCallbackInfo(
        val objectName: String? = null,
        val successMethodName: String = "",
        val errorMethodName: String = "",
        val statusUpdateMethodName: String = "",
    ) {
        init {
            lastCallbackInfo = this
        }
    }

    enum class UnityMessageType {
        SUCCESS, FAILURE, STATUS_UPDATE
    }

    /**
     * The signal strings are the exact text Unity receives. PURCHASE_UPDATE_FAILED is sent as
     * "PurchaseInitializationFailed", so Unity code must match that text.
     */
    enum class InitObserverSignal(val signal: String) {
        BILLING_INITIALIZED("BillingInitialized"),
        BILLING_UNAVAILABLE("BillingUnavailable"),
        PURCHASE_UPDATE_FAILED("PurchaseInitializationFailed")
    }

    data class PurchaseUpdateFailedMessage(
        val signal: String,
        val errorCode: String
    ) {
        /**
         * Builds the JSON by hand with string templates, and errorCode is always quoted as a
         * string even when the SDK passed a number.
         */
        fun serialize(): String {
            return "{\"signal\":\"$signal\",\"errorCode\":\"$errorCode\"}"
        }
    }
}
