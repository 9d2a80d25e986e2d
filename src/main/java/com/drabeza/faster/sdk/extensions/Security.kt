package com.drabeza.faster.sdk.extensions

import android.content.Context
import com.drabeza.faster.sdk.util.Log
import com.google.android.gms.security.ProviderInstaller

/**
 * Updates the device's security provider through Google Play services, so older devices get
 * current TLS support. Without Play services the platform provider is kept and a warning logged.
 */
fun installTlsSupportIfNeeded(context: Context) {
    try {
        ProviderInstaller.installIfNeeded(context)
    } catch (e: Exception) {
        Log.warn("Could not update the security provider", e)
    }
}
