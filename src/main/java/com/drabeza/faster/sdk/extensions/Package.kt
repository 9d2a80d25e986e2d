/*
 * Looks up this app's own package and application info through PackageManager. The two lookup
 * functions log a failure and rethrow it, while versionCode catches the failure and yields null.
 */
package com.drabeza.faster.sdk.extensions

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import com.drabeza.faster.sdk.util.Log

internal fun Context.packageInfo(): PackageInfo {
    val packageName = packageName
    return try {
        packageManager
                .getPackageInfo(packageName, 0)
    } catch (e: Exception) {
        Log.error("Could not recovery package info using package name $packageName")
        throw e
    }
}


@Suppress("DEPRECATION")
internal val Context.versionCode: String?
    get() = try {
        // longVersionCode only exists from API 28, so older devices read the deprecated int field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo().longVersionCode.toString()
        } else {
            packageInfo().versionCode.toString()
        }
    } catch (e: Exception) {
        Log.error("Could not recovery version code", e)
        null
    }

internal fun Context.applicationInfo(): ApplicationInfo {
    val packageName = packageName
    return try {
        packageManager
                .getApplicationInfo(packageName, PackageManager.GET_META_DATA)
    } catch (e: Exception) {
        Log.error("Could not recovery application info using package name $packageName")
        throw e
    }
}

/**
 * Null when the manifest declares no meta-data bundle or the key is absent; a failed lookup still
 * throws.
 */
internal fun Context.metadata(key: String): String? = applicationInfo().metaData?.getString(key, null)
