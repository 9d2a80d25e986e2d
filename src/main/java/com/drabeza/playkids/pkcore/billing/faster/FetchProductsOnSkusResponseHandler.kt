package com.drabeza.playkids.pkcore.billing.faster

import android.os.Looper

/**
 * Answers Unity like [GetProductOnSkusResponseHandler], with the list of products on success.
 */
class FetchProductsOnSkusResponseHandler(
    callbackInfo: FasterBillingPlugin.UnityCallbackInfo,
    looper: Looper
) : GetProductOnSkusResponseHandler(callbackInfo, looper)
