package com.drabeza.faster.sdk.extensions

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.drabeza.faster.sdk.util.Log
import com.google.android.gms.ads.identifier.AdvertisingIdClient

/**
 * The device's Android ID, or null when the system has none.
 */
@SuppressLint("HardwareIds")
fun Context.androidId(): String? = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

/**
 * The Google advertising ID, or null when Play services cannot answer. Blocks, so it must not run
 * on the main thread.
 */
fun Context.advertisingId(): String? = try {
    AdvertisingIdClient.getAdvertisingIdInfo(this).id
} catch (e: Exception) {
    Log.warn("Advertising id unavailable", e)
    null
}
