/*
 * Returns the network operator name from TelephonyManager, but only when READ_PHONE_STATE is
 * granted. Without that permission it logs a warning, and if reading throws it logs and prints the
 * exception; in both cases the result is null.
 */
package com.drabeza.faster.sdk.extensions

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.telephony.TelephonyManager
import com.drabeza.faster.sdk.util.Log

@SuppressLint("MissingPermission")
@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
internal fun Context.getCarrier(): String? {
    // Stays null unless the read below succeeds.
    var carrier: String? = null
    if (checkPermission(Manifest.permission.READ_PHONE_STATE)) {
        try {
            val tm = this.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            carrier = tm.networkOperatorName
        } catch (e: Exception) {
            Log.error("Could not recovery network operator name")
            e.printStackTrace()
        }
    } else {
        Log.warn(
                "Application does not have permission ${Manifest.permission.READ_PHONE_STATE}" +
                        "\nto access network operator name"
        )
    }
    return carrier
}
