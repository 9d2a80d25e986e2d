/*
 * Gathers a snapshot of platform, OS build, app version, device identifiers, carrier and locale
 * into a DeviceInfo and persists it through DeviceInfoStore, where session requests read it back.
 */
package com.drabeza.faster.sdk.account.service

import android.content.Context
import android.os.Build
import com.drabeza.faster.sdk.Faster
import com.drabeza.faster.sdk.account.model.DeviceInfo
import com.drabeza.faster.sdk.account.persistence.DeviceInfoStore
import com.drabeza.faster.sdk.extensions.advertisingId
import com.drabeza.faster.sdk.extensions.androidId
import com.drabeza.faster.sdk.extensions.getCarrier
import com.drabeza.faster.sdk.extensions.packageInfo
import com.drabeza.faster.sdk.extensions.systemLocale
import com.drabeza.faster.sdk.extensions.systemTimezone

internal class DeviceInfoService(
    private val context: Context,
    private val deviceInfoStore: DeviceInfoStore
) {

    /**
     * Always overwrites the stored snapshot; AccountService.init calls this only when nothing is
     * stored.
     */
    fun create() {
        val deviceInfo = collectDeviceInfo()
        deviceInfoStore.deviceInfo = deviceInfo
    }

    fun get() = deviceInfoStore.deviceInfo

    /**
     * Writes only when the given value is != the stored one, which skips a redundant store write
     * for an identical snapshot.
     */
    fun update(deviceInfo: DeviceInfo) {
        if (deviceInfo != get()) {
            deviceInfoStore.deviceInfo = deviceInfo
        }
    }

    /**
     * deviceType is filled from the manufacturer, not the model. Language and country come from
     * two separate systemLocale() calls.
     */
    private fun collectDeviceInfo() =
        DeviceInfo(
            platform = Faster.PLATFORM,
            operationSystem = Faster.SYSTEM,
            operationSystemVersion = Build.VERSION.RELEASE,
            model = Build.MODEL,
            deviceType = Build.MANUFACTURER,
            applicationBinary = context.packageInfo().versionName,
            sdkVersion = Faster.SDK_VERSION_NAME,
            androidId = context.androidId(),
            advertisingId = context.advertisingId(),
            carrier = context.getCarrier(),
            timezone = systemTimezone(),
            locale = systemLocale().language,
            country = systemLocale().country
        )
}
