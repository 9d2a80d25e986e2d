/*
 * Reports the app's version code, read from the package manager reached through the live Unity
 * activity, narrowed from a long to an Int and returned as decimal text.
 */
package com.drabeza.dravivan.plugins

import android.content.pm.PackageInfo
import androidx.core.content.pm.PackageInfoCompat

@Suppress("unused")
object BundleCodePlugin : UnityPlugin() {

    /*
        Singleton object to use this class across Unity -> Android and Android -> Android communication
     */

    fun getBundleCode(): String? {
        val packageManager = getActivity()?.packageManager
        // The package info is only queried when both the activity and its package manager exist.
        val info: PackageInfo? =
            if (getActivity() != null && packageManager != null) {
                packageManager.getPackageInfo(
                    getActivity()!!.packageName,
                    0
                )
            } else {
                null
            }
        return info?.let { PackageInfoCompat.getLongVersionCode(it) }?.toInt().toString()
    }
}
